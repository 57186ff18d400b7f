/*
 * Keeps each downloaded book's chapter index in sync between the chapter database and a plain-text
 * list file (list.iyd2) in the book's directory. BookDao handles regular books and BookDao2
 * handles books whose type or feeType is 1, and those books also use the member book directory.
 * The write methods read chapter rows, check for each chapter whether its .iyd2 file is on disk,
 * and write one line per chapter. The refresh and update methods do the reverse: they recompute
 * each chapter's downloadState from the files and store the rows again. All state lives in the
 * DAOs and on disk, so the shared instance keeps none of its own.
 */
package cn.velvinor.bookcity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public class BookCacheManager {
    /**
     * Lazily created singleton; getInstance creates it on the first call and returns the same
     * object afterwards.
     */
    private static BookCacheManager BCManager = null;

    public static BookCacheManager getInstance() {
        if (BCManager == null) {
            BCManager = new BookCacheManager();
        }
        return BCManager;
    }

    /**
     * Rebuilds list.iyd2 for a regular book from BookDao's getCmChapters rows. It returns true
     * only when the whole list was written and the temp file was renamed into place, and false for
     * an empty id or a book the DAO does not know.
     */
    public boolean writeBookList(final String bookId) {
        OutputStreamWriter osw = null;
        PrintWriter pw = null;
        String bookDir = null;
        boolean writeSuccess = false;
        boolean copySuccess = false;
        try {
            if (TextUtils.isEmpty(bookId)) {
                return false;
            }
            final BookInfo bookInfo = BookCacheManager.this.createBookInfo(bookId, 0);
            if (bookInfo == null) {
                return false;
            }

            bookDir = BookManager.getBookDir(bookId);
            // Writing into tmpList.iyd2 first means a failure part-way leaves the existing
            // list.iyd2 untouched.
            String tmpPath = bookDir + "tmpList.iyd2";
            File listFile = new File(tmpPath);
            // The stream below opens in append mode, so a leftover temp file must be removed or
            // its old lines would precede the new ones.
            if (listFile.exists()) {
                listFile.delete();
            }

            try {
                osw = new OutputStreamWriter(new FileOutputStream(tmpPath, true));
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }

            try {
                pw = new PrintWriter(osw);
                pw.println(bookInfo.bookId);
                pw.println(bookInfo.name);
                pw.println(bookInfo.author);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            BookDao bd = new BookDao();
            // Rows come back as ChapterInfo2 for the current user; a null result just yields a
            // list with only the header lines.
            List chapterInfos2 = bd.getCmChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            // Header layout is five lines: bookId, name, author, the literal "false", then
            // listHeader, which createBookInfo fills from the stored bookStatus.
            pw.println("false");
            pw.println(bookInfo.listHeader);
            if (chapterInfos2 != null) {
                for (int i = 0; i < chapterInfos2.size(); ++i) {
                    ChapterInfo2 chapter = (ChapterInfo2) chapterInfos2.get(i);
                    if (chapter != null) {
                        String chapterid = ((ChapterInfo2) chapterInfos2.get(i)).chapterId;
                        boolean downloaded = BookCacheManager.this.isChapterDownloaded(bookInfo.bookId, chapterid, 0);
                        long length = 0L;
                        if (BookCacheManager.this.isChapterDownloaded(bookInfo.bookId, chapterid, 0)) {
                            File f = new File(bookDir + chapterid + ".iyd2");
                            length = f.length();
                        }

                        // One row per chapter, for example a downloaded 2048-byte chapter c7 named
                        // Intro becomes "c7|Intro|true|2048", and one not on disk becomes
                        // "c7|Intro|false|0".
                        pw.println(((ChapterInfo2) chapterInfos2.get(i)).chapterId + "|" + ((ChapterInfo2) chapterInfos2.get(i)).name + "|" + downloaded + "|" + length);
                    }
                }
            }

            // Reached only if every row was written without an exception, and it is the sole gate
            // for replacing list.iyd2 below.
            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (osw != null) {
            try {
                osw.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        // pw is still null when an earlier step failed, so that failure also ends up here
        try {
            pw.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            CustomToast.makeText(ReadingJoyApp.app, R.string.push_disc, Toast.LENGTH_LONG).show();
        }

        // On success the old list is deleted and the temp file renamed over it. The return value
        // is the rename result, so a failed rename reports false even though the content was
        // written.
        if (writeSuccess) {
            File listFile = new File(bookDir + "list.iyd2");
            File tempFile = new File(bookDir + "tmpList.iyd2");
            if (listFile.exists()) {
                listFile.delete();
            }

            copySuccess = tempFile.renameTo(listFile);
        }

        return copySuccess;
    }

    /**
     * Writes list.iyd2 straight to its final path, with no temp file. Before that it imports any
     * chapters.txt JSON into the database. It returns true when at least one listed chapter
     * already has its .iyd2 file on disk.
     */
    public boolean writeBookFile(BookInfo bookInfo, String accountName, int feeType) {
        if (bookInfo == null) {
            return false;
        } else {

            boolean startDownloadBook = false;
            Vector pushQueue = new Vector();
            String bookDir = null;
            // feeType 1 selects the member directory; any other value, including 0, uses the
            // regular book directory.
            if (feeType == 1) {
                bookDir = BookManager.getMemberBookDir(bookInfo.bookId);
            } else {
                bookDir = BookManager.getBookDir(bookInfo.bookId);
            }

            String listPath = bookDir + "list.iyd2";
            File listFile = new File(listPath);
            if (listFile.exists()) {
                listFile.delete();
            }

            // Creates the book directory (the path up to the last slash) so the FileOutputStream
            // can be opened for a book that has never been stored.
            new File(listPath.substring(0, listPath.lastIndexOf("/"))).mkdirs();
            OutputStreamWriter osw = null;
            try {
                osw = new OutputStreamWriter(new FileOutputStream(listPath, true));
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }

            PrintWriter pw = null;

            try {
                pw = new PrintWriter(osw);
                pw.println(bookInfo.bookId);
                pw.println(bookInfo.name);
                pw.println(bookInfo.author);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // chapters.txt is parsed from the same directory choice and is deleted by
            // parseChapterFile once parsed, so it is imported at most once.
            ChapterInfo3[] parsedChapters = null;
            if (feeType == 1) {
                parsedChapters = this.parseChapterFile(BookManager.getMemberBookDir(bookInfo.bookId) + "chapters.txt");
            } else {
                parsedChapters = this.parseChapterFile(BookManager.getBookDir(bookInfo.bookId) + "chapters.txt");
            }

            if (parsedChapters != null) {
                // Only chapters whose ids are not yet in the database are inserted, so rerunning
                // this with the same file adds no rows.
                this.mergeAndSaveChapters(bookInfo.bookId, parsedChapters, feeType);
            }

            // Chapters are read back from the database after the merge, so the list includes both
            // old and newly imported chapters.
            try {
                List chapterList;
                if (feeType == 1) {
                    chapterList = new BookDao2().getChapters(ReadingJoyApp.app, bookInfo.bookId, UserPrefs.getUSER());
                } else {
                    chapterList = new BookDao().getChapters(ReadingJoyApp.app, bookInfo.bookId, UserPrefs.getUSER());
                }

                pw.println("false");
                pw.println(bookInfo.listHeader);
                if (chapterList != null) {
                    for (int i = 0; i < chapterList.size(); ++i) {
                        ChapterInfo3 book = (ChapterInfo3) chapterList.get(i);
                        if (book != null) {
                            String chapterid = book.chapterId;
                            boolean downloaded = BookCacheManager.this.isChapterDownloaded(bookInfo.bookId, chapterid, feeType);
                            long length = 0L;
                            if (BookCacheManager.this.isChapterDownloaded(bookInfo.bookId, chapterid, feeType)) {
                                // Set by the first chapter found on disk and never cleared, so the
                                // return value means "any chapter downloaded".
                                startDownloadBook = true;
                                File f = new File(bookDir + chapterid + ".iyd2");
                                length = f.length();
                            } else {
                                pushQueue.add(chapterid);
                            }

                            pw.println(book.chapterId + "|" + book.name + "|" + downloaded + "|" + length);
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

            try {
                pw.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                CustomToast.makeTextFromRes(R.string.push_disc, Toast.LENGTH_LONG).show();
            }

            return startDownloadBook;
        }
    }


    /**
     * Same temp-then-rename rebuild as writeBookList, but it uses the chapter DAO that matches
     * feeType. On a close failure it shows the toast via the given activity's UI thread.
     */
    public boolean writeBookListWithFeedback(Activity activity, String bookId, final int feeType) {
        OutputStreamWriter osw = null;
        PrintWriter pw = null;
        String bookDir = null;
        boolean writeSuccess = false;
        boolean copySuccess = false;
        try {
            if (TextUtils.isEmpty(bookId)) {
                return false;
            }
            final BookInfo bookInfo = BookCacheManager.this.createBookInfo(bookId, feeType);
            if (bookInfo == null) {
                return false;
            }

            // The directory choice must match isChapterDownloaded's, otherwise lengths would be
            // read from the wrong files.
            if (feeType == 1) {
                bookDir = BookManager.getMemberBookDir(bookId);
            } else {
                bookDir = BookManager.getBookDir(bookId);
            }

            String tmpPath = bookDir + "tmpList.iyd2";
            File listFile = new File(tmpPath);
            if (listFile.exists()) {
                listFile.delete();
            }

            try {
                osw = new OutputStreamWriter(new FileOutputStream(tmpPath, true));
            } catch (FileNotFoundException fileNotFoundException) {
                fileNotFoundException.printStackTrace();
            }

            try {
                pw = new PrintWriter(osw);
                pw.println(bookInfo.bookId);
                pw.println(bookInfo.name);
                pw.println(bookInfo.author);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            List chapters;
            if (feeType == 1) {
                chapters = new BookDao2().getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            } else {
                chapters = new BookDao().getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
            }

            pw.println("false");
            pw.println(bookInfo.listHeader);
            if (chapters != null) {
                for (int i = 0; i < chapters.size(); ++i) {
                    ChapterInfo3 chapter = (ChapterInfo3) chapters.get(i);
                    if (chapter != null) {
                        String chapterid = ((ChapterInfo3) chapters.get(i)).chapterId;
                        boolean downloaded = BookCacheManager.this.isChapterDownloaded(bookInfo.bookId, chapterid, feeType);
                        long length = 0L;
                        if (BookCacheManager.this.isChapterDownloaded(bookInfo.bookId, chapterid, feeType)) {
                            File f = new File(bookDir + chapterid + ".iyd2");
                            length = f.length();
                        }

                        pw.println(((ChapterInfo3) chapters.get(i)).chapterId + "|" + ((ChapterInfo3) chapters.get(i)).name + "|" + downloaded + "|" + length);
                    }
                }
            }

            writeSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (osw != null) {
            try {
                osw.close();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        // pw is still null when an earlier step failed, so that failure also ends up here
        try {
            pw.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            if (activity != null) {
                // runOnUiThread is used because this method may run off the main thread; with a
                // null activity the failure is only logged.
                activity.runOnUiThread(new ToastRunnable(this));
            }
        }

        if (writeSuccess) {
            File listFile = new File(bookDir + "list.iyd2");
            File tempFile = new File(bookDir + "tmpList.iyd2");
            if (listFile.exists()) {
                listFile.delete();
            }

            copySuccess = tempFile.renameTo(listFile);
        }

        return copySuccess;
    }

    // a directory only counts when it holds more than one entry
    private boolean hasLocalContent(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] names = file.list();
            // For example, a chapter path that is a directory holding one file counts as not
            // downloaded, while one holding two entries counts as downloaded.
            return names != null && names.length > 1;
        }
        // A plain file counts as soon as it exists, even with zero length.
        return file.exists();
    }

    /**
     * Checks bookDir + chapterId + ".iyd2"; for example, for feeType 1 it checks the member
     * directory, and for every other feeType the regular one.
     */
    public boolean isChapterDownloaded(String bookid, String chapterid, int feeType) {
        return feeType == 1 ? this.hasLocalContent(BookManager.getMemberBookDir(bookid) + chapterid + ".iyd2") : this.hasLocalContent(BookManager.getBookDir(bookid) + chapterid + ".iyd2");
    }

    /**
     * Only updates the chapter row through the DAO's updateChapterDown for the current user; no
     * file on disk is touched here.
     */
    public void removeChapter(String chapterId, String bookId, int feeType) {
        if (feeType == 1) {
            BookDao2 bd = new BookDao2();
            bd.updateChapterDown(ReadingJoyApp.app, bookId, chapterId, UserPrefs.getUSER());
        } else {
            BookDao bd = new BookDao();
            bd.updateChapterDown(ReadingJoyApp.app, bookId, chapterId, UserPrefs.getUSER());
        }

    }

    /**
     * Turns a JSON array of objects with cId, cName and order into chapters marked downloadState 1
     * with zero status, word count and price. It returns null when the path is null, the file is
     * absent or parsing throws.
     */
    private ChapterInfo3[] parseChapterFile(String chapterJsonPath) {
        ChapterInfo3[] chapInfo3 = null;
        if (chapterJsonPath != null) {
            File chapterFile = new File(chapterJsonPath);
            if (chapterFile.exists()) {
                String json = this.readFileText(chapterJsonPath);

                try {
                    JSONArray array = new JSONArray(json);
                    // An empty JSON array gives a zero-length array; the file is still deleted,
                    // and no chapters are merged.
                    chapInfo3 = new ChapterInfo3[array.length()];

                    for (int i = 0; i < array.length(); ++i) {
                        chapInfo3[i] = new ChapterInfo3();
                        chapInfo3[i].chapterId = array.getJSONObject(i).getString("cId");
                        chapInfo3[i].name = array.getJSONObject(i).getString("cName");
                        chapInfo3[i].order = array.getJSONObject(i).getInt("order");
                        chapInfo3[i].downloadState = 1;
                        chapInfo3[i].status = 0;
                        chapInfo3[i].wordCount = 0;

                        try {
                            chapInfo3[i].price = 0.0F;
                        } catch (NumberFormatException numberFormatException) {
                            chapInfo3[i].price = 0.0F;
                            numberFormatException.printStackTrace();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                }

                // Deletion happens only after a full parse; on any exception the method returns
                // early and chapters.txt stays for the next attempt.
                chapterFile.delete();
            }
        }

        return chapInfo3;
    }

    /**
     * Builds a BookInfo from the stored book row of the current user. It returns null when the DAO
     * finds none, which makes every caller give up.
     */
    private BookInfo createBookInfo(String id, int bookType) {
        BookInfo book = null;
        BookListInfo bookinfo = null;
        if (bookType == 1) {
            BookDao2 bookOperation = new BookDao2();
            bookinfo = bookOperation.getBookByBookId(ReadingJoyApp.app, id, UserPrefs.getUSER());
        } else {
            BookDao bookOperation = new BookDao();
            bookinfo = bookOperation.getBookByIdAndUser(ReadingJoyApp.app, id, UserPrefs.getUSER());
        }

        if (bookinfo != null) {
            book = new BookInfo();
            book.bookId = bookinfo.bookId;
            book.name = bookinfo.name;
            book.author = bookinfo.author;
            // listHeader carries bookStatus, which the list writers print as the fifth header
            // line.
            book.listHeader = bookinfo.bookStatus;
            book.state = bookinfo.state;
            // feeType is looked up by book id in the system settings, whatever bookType was passed
            // in.
            book.feeType = this.getFeeType(id);
        }

        return book;
    }

    /**
     * Reads the per-book setting "feetypebookid_" + id. For example, a stored "1" gives 1, while a
     * missing, empty or non-numeric value such as "x" leaves the default 13.
     */
    private int getFeeType(String bookid) {
        int feeType = 13;
        String feetype = ReadingJoyApp.sysInfo.getString("feetypebookid_" + bookid, (String) null);
        if (feetype != null && !feetype.equals("")) {
            try {
                feeType = Integer.valueOf(feetype);
            } catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }
        }
        return feeType;
    }

    /**
     * Returns the whole file decoded with the platform default charset, or null when the file is
     * missing or reading throws.
     */
    private String readFileText(String filePath) {
        String model = null;

        File file = new File(filePath);
        if (file.exists()) {
            // The buffer is sized from file.length() and filled by a single read call.
            byte[] buffer = new byte[(int) file.length()];

            try {
                InputStream in = new FileInputStream(file);
                in.read(buffer);
                in.close();
            } catch (Exception exception) {
                exception.printStackTrace();
                return model;
            }

            model = new String(buffer);
        }

        return model;
    }

    /**
     * Inserts only the chapters of cms whose ids are not yet stored for this book and type.
     */
    private void mergeAndSaveChapters(String bookid, ChapterInfo3[] cms, int feeType) {
        List newChapterList = this.findNewChapters(bookid, cms, feeType);
        this.saveChapterList(newChapterList, bookid, feeType);
    }

    /**
     * Compares by chapterId only; for example, stored {a, b} and incoming {b, c} yield just c, as
     * a fresh copy.
     */
    private ArrayList findNewChapters(String bookId, ChapterInfo3[] chapterArray, int booktype) {
        ArrayList newChapters = new ArrayList();
        ChapterInfo3[] exitsChapterInfos = this.queryChapters(bookId, booktype);
        int i;
        int j;
        if (exitsChapterInfos != null && chapterArray != null) {
            for (i = 0; i < chapterArray.length; ++i) {
                // The empty-bodied loop stops at the first stored chapter with a matching id, so j
                // equals the stored length only when none matched.
                for (j = 0; j < exitsChapterInfos.length && !chapterArray[i].chapterId.equals(exitsChapterInfos[j].chapterId); ++j) {
                    ;
                }

                // When nothing is stored yet, queryChapters returns a zero-length array, so j is 0
                // at once and every incoming chapter is copied.
                if (j == exitsChapterInfos.length) {
                    ChapterInfo3 copy = new ChapterInfo3();
                    copy.chapterId = chapterArray[i].chapterId;
                    copy.name = chapterArray[i].name;
                    copy.order = chapterArray[i].order;
                    copy.downloadState = chapterArray[i].downloadState;
                    copy.status = chapterArray[i].status;
                    copy.wordCount = chapterArray[i].wordCount;
                    copy.price = chapterArray[i].price;
                    newChapters.add(copy);
                }
            }
        } else if (exitsChapterInfos == null && chapterArray != null) {
            // Here the incoming objects themselves are added, not copies.
            for (i = 0; i < chapterArray.length; ++i) {
                newChapters.add(chapterArray[i]);
            }
        }

        return newChapters;
    }

    /**
     * Copies the DAO's chapter list for the current user into an array, in the DAO's order.
     */
    private ChapterInfo3[] queryChapters(String bookId, int booktype) {
        List chapterlist = null;
        if (booktype == 1) {
            BookDao2 bookOperation = new BookDao2();
            chapterlist = bookOperation.getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        } else {
            BookDao bookOperation = new BookDao();
            chapterlist = bookOperation.getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        }

        ChapterInfo3[] array = new ChapterInfo3[chapterlist.size()];

        for (int i = 0; i < chapterlist.size(); ++i) {
            array[i] = (ChapterInfo3) chapterlist.get(i);
        }

        return array;
    }

    /**
     * A null array is ignored; otherwise the whole array is inserted through the DAO matching
     * booktype.
     */
    private void saveChapters(ChapterInfo3[] array, String bookId, int booktype) {
        if (array != null) {
            if (booktype == 1) {
                BookDao2 bookOperation = new BookDao2();
                bookOperation.insertChapterArray(ReadingJoyApp.app, UserPrefs.getUSER(), bookId, array);
            } else {
                BookDao bookOperation = new BookDao();
                bookOperation.insertChapterArray(ReadingJoyApp.app, UserPrefs.getUSER(), bookId, array);
            }
        }

    }

    /**
     * Replaces all stored chapters of the book with the given array after setting each
     * downloadState from the disk check. The caller's array objects are changed in place, and the
     * array must be non-null.
     */
    public void refreshChapterStatesByType(ChapterInfo3[] array, String bookId, int booktype) {
        if (booktype == 1) {
            BookDao2 bookOperation = new BookDao2();
            // Deleting first means the insert below leaves exactly the array's chapters stored,
            // with no rows left from earlier.
            bookOperation.deleteChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        } else {
            BookDao bookOperation = new BookDao();
            bookOperation.deleteChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        }

        // downloadState becomes 1 when the chapter's .iyd2 passes hasLocalContent and 0 otherwise.
        for (int idx = 0; idx < array.length; ++idx) {
            if (this.isChapterDownloaded(bookId, array[idx].chapterId, booktype)) {
                array[idx].downloadState = 1;
            } else {
                array[idx].downloadState = 0;
            }

            if (idx > 2090) {
                idx *= 1;
            }
        }

        // If the array is empty, the book ends up with no stored chapters because the delete has
        // already run.
        this.saveChapters(array, bookId, booktype);
    }

    /**
     * Regular-book variant for ChapterInfo2 rows: it deletes the book's rows, recomputes
     * downloadState against the regular directory, then reinserts the array.
     */
    public void refreshChapterStates(ChapterInfo2[] array, String bookId) {
        BookDao bookOperation = new BookDao();
        bookOperation.deleteChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());

        for (int idx = 0; idx < array.length; ++idx) {
            if (this.isChapterDownloaded(bookId, array[idx].chapterId, 0)) {
                array[idx].downloadState = 1;
            } else {
                array[idx].downloadState = 0;
            }

            if (idx > 2090) {
                idx *= 1;
            }
        }

        // Inserted through insertCmChapters, the same table getCmChapters reads in writeBookList.
        this.saveChapterItems(array, bookId);
    }

    /**
     * A null array is skipped; only the BookDao path exists for ChapterInfo2.
     */
    private void saveChapterItems(ChapterInfo2[] array, String bookId) {
        if (array != null) {
            BookDao bookOperation = new BookDao();
            bookOperation.insertCmChapters(ReadingJoyApp.app, UserPrefs.getUSER(), bookId, array);
        }

    }

    /**
     * Null or empty lists are skipped; booktype 1 goes to BookDao2.insertChapters and any other
     * value goes to BookDao.insertChapterList.
     */
    public void saveChapterList(List list, String bookId, int booktype) {
        if (list != null && list.size() != 0) {
            if (booktype == 1) {
                BookDao2 bd = new BookDao2();
                bd.insertChapters(ReadingJoyApp.app, UserPrefs.getUSER(), bookId, list);
            } else {
                BookDao bd = new BookDao();
                bd.insertChapterList(ReadingJoyApp.app, UserPrefs.getUSER(), bookId, list);
            }

        }
    }

    /**
     * Same state recomputation as refreshChapterStates but without the delete, so whether existing
     * rows are replaced or kept alongside depends on insertCmChapters.
     */
    public void updateChapterStates(ChapterInfo2[] array, String bookId) {
        for (int idx = 0; idx < array.length; ++idx) {
            if (this.isChapterDownloaded(bookId, array[idx].chapterId, 0)) {
                array[idx].downloadState = 1;
            } else {
                array[idx].downloadState = 0;
            }

            if (idx > 2090) {
                idx *= 1;
            }
        }

        // The array passed in is stored with its updated downloadState values.
        this.saveChapterItems(array, bookId);
    }
}
