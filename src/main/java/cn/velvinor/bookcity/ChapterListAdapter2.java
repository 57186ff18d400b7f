/*
 * Drives the chapter table of contents in the reader. loadArguments fills in the book id, book
 * info and chapter list; the chapter list comes from the database, with file sizes taken from
 * list.iyd2. setupList or refreshList then attaches a ChapterAdapter and restores the selection.
 * The package-visible fields are the state shared with the adapter, the click listeners and the
 * download callback. Calls must come in order: chapters and chapterId must be set before the
 * adapter is built, and setupList is the only place that assigns mInflater, which row inflation
 * needs. Opening a chapter either jumps within the live BookView or launches ReaderActivity, and
 * downloading starts the download service with a status callback.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

import com.velvinor.readeriyd.BookView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterListAdapter2 {
    Context mContext;
    BookView bookView;
    ChapterAdapter adapter;
    private ListView chapterListView;
    private ListView emptyListView;
    LayoutInflater mInflater;
    private boolean isEnd;
    String bookId;
    BookInfo bookInfo;
    String chapterId;
    /**
     * Holds ChapterInfo2 objects. The adapter builds its rows from this list and indexOfChapter
     * searches it.
     */
    List chapters = new ArrayList();
    int workDir = 0;
    /**
     * The number of entries in the book's directory at the last setupList or refreshList.
     * openChapter compares against it to see whether chapter files have changed.
     */
    private int downloadedCount;
    private String lastBookId = null;

    /**
     * The chapter list is copied only when one is given, and bookView comes from the activity and
     * may be null. Both affect how openChapter behaves.
     */
    public ChapterListAdapter2(ReaderActivity context, List privateChapters, ListView listView,
            ListView emptyView) {
        mContext = context;
        bookView = context.getBookView();
        if (privateChapters != null) {
            chapters.clear();
            chapters.addAll(privateChapters);
        }
        chapterListView = listView;
        emptyListView = emptyView;
    }

    /**
     * There are two paths. With no BookView or no chapter id it launches ReaderActivity with
     * CLEAR_TOP; if bookPath is null, that intent has no action, data or extras. Otherwise it
     * jumps to the chapter in the existing view.
     */
    final void openChapter(String bookPath, BookInfo bookInfo, String chapterId) {
        if (bookView == null || chapterId == null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(mContext, ReaderActivity.class);
            if (bookPath != null) {
                // bookInfo is read whenever bookPath is non-null, so callers must pass a book info
                // in that case.
                recordBookRead(bookInfo.bookId);
                intent.setAction(Intent.ACTION_VIEW);
                Bundle extras = new Bundle();
                extras.putString("bookname", bookInfo.name);
                extras.putString("origin", "interior");
                if (chapterId != null) {
                    extras.putString("chapterid", chapterId);
                }
                extras.putString("bookId", bookInfo.bookId);
                intent.putExtras(extras);
                intent.setData(Uri.parse(bookPath));
            }
            mContext.startActivity(intent);
        } else {
            // the chapter files changed since the list was built, so the view reloads them first
            if (downloadedCount != countChapterFiles(bookId)) {
                // For example, a count of 3 taken at setup against 4 entries now makes the view
                // reload before the jump.
                bookView.reloadChapterList();
                bookView.invalidate();
            }
            bookView.jumpToChapter(chapterId);
            bookView.setNeedRedraw(true);
            bookView.postInvalidate();
        }
    }

    /**
     * A directory counts only when it lists more than one entry, so a directory with one entry or
     * an unreadable one gives false. A plain path counts when it exists.
     */
    private boolean hasDownloadedFile(String path) {
        File file = new File(path);
        boolean hasFile = true;
        if (file.isDirectory()) {
            String[] files = file.list();
            hasFile = files != null && files.length > 1;
        } else {
            hasFile = file.exists();
        }
        return hasFile;
    }

    /**
     * Matches against cmChapterId, not chapterId. A null id or no match returns 0, the same as a
     * match on the first chapter.
     */
    final int indexOfChapter(String chapterId) {
        if (chapterId != null) {
            for (int i = 0; i < chapters.size(); i++) {
                ChapterInfo2 chapter = (ChapterInfo2) chapters.get(i);
                if (chapterId.equals(chapter.cmChapterId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Counts every entry in the book's ".iyd" directory under booksDir, or returns 0 when it is
     * missing. A null bookId builds a path with "null" in it.
     */
    private int countChapterFiles(String bookId) {
        File dir = new File(BookManager.booksDir + bookId + ".iyd/");
        int count = 0;
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                count = files.length;
            }
        }
        return count;
    }

    private void recordBookRead(String bookId) {
        // Stores the current time in milliseconds, as text, as the book's date for the current
        // user, then adds the book to the shelf.
        new BookDao().updateBookDate(mContext, System.currentTimeMillis() + "", bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(mContext).addBookById(bookId);
    }

    /**
     * Returns null for a null or empty id or when there is no database row. bookType is copied
     * from the row's bookStatus.
     */
    private BookInfo loadBookInfo(String bookId) {
        BookInfo bookInfo = null;
        if (bookId != null && !bookId.equals("")) {
            BookListInfo bookListInfo = new BookDao().getSortedBookById(mContext, bookId, UserPrefs.getUSER());
            if (bookListInfo != null) {
                bookInfo = new BookInfo();
                bookInfo.bookId = bookListInfo.bookId;
                bookInfo.name = bookListInfo.name;
                bookInfo.sourceName = bookListInfo.sourceName;
                bookInfo.author = bookListInfo.author;
                bookInfo.bookType = bookListInfo.bookStatus;
                bookInfo.state = bookListInfo.state;
            }
        }
        return bookInfo;
    }

    /**
     * Chapters come from the database, and sizes come from list.iyd2 under the external storage's
     * ReadingJoy2/.books folder.
     */
    private List loadChapterList(String bookId) {
        String downloadPath = Environment.getExternalStorageDirectory().getPath() + "/ReadingJoy2/.books";
        List chapterList = new BookDao().getCmChapters(mContext, bookId, UserPrefs.getUSER());
        HashMap downloadState = new HashMap();
        try {
            FileReader fr = new FileReader(downloadPath + "/" + bookId + ".iyd/list.iyd2");
            BufferedReader br = new BufferedReader(fr);
            String line;
            int linenum = 0;
            // the first five lines are the list header
            while ((line = br.readLine()) != null)
            {
                if (linenum >= 5) {
                    String[] fields = line.split("\\|");
                    // The lines are split on "|" (escaped, because split takes a regex). Field 0
                    // is the chapter key, matched later against cmChapterId, and field 3 is a
                    // size. For example, "c12|a|b|2048" maps c12 to 2048. A missing file or bad
                    // line ends parsing through the catch, and the entries read so far are kept.
                    downloadState.put(fields[0], Long.parseLong(fields[3]));
                }
                linenum++;
            }
            br.close();
            fr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Chapters with no entry in the file keep the fileSize they had from the database.
        if (downloadState.size() > 0) {
            for (int i = 0; i < chapterList.size(); i++) {
                ChapterInfo2 chapter = (ChapterInfo2) chapterList.get(i);
                if (downloadState.containsKey(chapter.cmChapterId)) {
                    chapter.fileSize = ((Long) downloadState.get(chapter.cmChapterId));
                    chapterList.set(i, chapter);
                }
            }
        }
        return chapterList;
    }

    final String getBookPath(String bookId) {
        // Null or empty ids give null, which makes openChapter launch ReaderActivity with no data.
        return (bookId == null || bookId.equals("")) ? null : BookManager.getBookDir(bookId);
    }

    static void logDebug(String message) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "CmChpaterListAdapter " + message, false);
    }

    /**
     * Chooses the row to show: the last row when isEnd is set, otherwise the chapterId's row,
     * otherwise row 0. For example, 10 chapters with isEnd set select row 9.
     */
    private void restoreSelection() {
        int selectedIndex = 0;
        if (chapterListView != null && adapter != null) {
            chapterListView.setSelected(true);
            if (isEnd) {
                selectedIndex = chapters.size() - 1;
            } else if (chapterId != null) {
                selectedIndex = indexOfChapter(chapterId);
            }
            chapterListView.setSelection(selectedIndex);
        }
    }

    final boolean isChapterDownloaded(String bookId, String chapterId) {
        // Builds the path by appending the id and ".iyd2" directly to the book directory. The
        // adapter passes cmChapterId here.
        return hasDownloadedFile(getBookPath(bookId) + chapterId + ".iyd2");
    }

    final void sendSubscribeBroadcast(Context mContext) {
        Intent i = new Intent();
        // Setting the package keeps the broadcast inside this app.
        i.setPackage(mContext.getPackageName());
        i.setAction("action.cn.iyd.cmSubscribe");
        mContext.sendBroadcast(i);
    }

    public void downloadChapter(ChapterItem2 item) {
        logDebug("CmChpaterListAdapter BookDownLoad: start");
        if (bookId != null) {
            BookReader bookReader = new BookReader(mContext, 0);
            // A chapter that BookReader already reports as read under "chapterList" is not
            // downloaded again; only the shelf is refreshed.
            if (!bookReader.isChapterRead(bookId, "chapterList", item.cmChapterId)) {
                ((IydBaseActivity) mContext).showProgressDialog(bookId);
                ((IydBaseActivity) mContext).fragmentCache.put(bookId, new ChapterDownloadCallback(this, item));
                Bundle bundle = new Bundle();
                bundle.putString("bookId", item.bookId);
                bundle.putString("chapterId", item.chapterId);
                bundle.putString("cmBookId", item.cmBookId);
                bundle.putString("cmChapterId", item.cmChapterId);
                bundle.putBoolean("isDownloadAllChapter", false);
                Intent i = new Intent();
                i.putExtras(bundle);
                i.setClass(mContext, CMBookDownloadService.class);
                mContext.startService(i);
                logDebug("CmChpaterListAdapter BookDownLoad: end");
            } else {
                ShelfUtils.notifyShelfRefresh(mContext, true);
            }
        }
    }

    /**
     * Assigns mInflater before the adapter is built, because getView inflates with it.
     * emptyListView must not be null whenever chapterListView is set.
     */
    public void setupList() {
        mInflater = LayoutInflater.from(mContext);
        if (chapterListView != null) {
            adapter = new ChapterAdapter(this);
            chapterListView.setAdapter(adapter);
            chapterListView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            restoreSelection();
        }
        // Sets the file-count baseline even when there is no list view.
        downloadedCount = countChapterFiles(bookId);
    }

    /**
     * Reuses an existing adapter, and rebuildItems re-checks every row's download state. It does
     * not assign mInflater, so setupList must have run first.
     */
    public void refreshList() {
        if (chapterListView != null) {
            if (adapter == null) {
                adapter = new ChapterAdapter(this);
                chapterListView.setAdapter(adapter);
            } else {
                adapter.rebuildItems();
            }
            chapterListView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            restoreSelection();
        }
        downloadedCount = countChapterFiles(bookId);
    }

    /**
     * A null list leaves the current chapters unchanged. The method returns this so calls can be
     * chained.
     */
    public ChapterListAdapter2 setChapters(List newchapters) {
        if (newchapters != null) {
            chapters.clear();
            chapters.addAll(newchapters);
        }
        return this;
    }

    /**
     * Reads the keys "bookid", "bookinfo", "chapterid" and "isend". A missing book info is loaded
     * from the database. The chapter list is cleared even when loading returns null.
     */
    public ChapterListAdapter2 loadArguments(Bundle arguments) {
        if (arguments != null) {
            this.bookId = arguments.getString("bookid");
            bookInfo = (BookInfo) arguments.getSerializable("bookinfo");
            if (bookInfo == null) {
                bookInfo = loadBookInfo(bookId);
            }
            this.chapterId = arguments.getString("chapterid");
            this.isEnd = arguments.getBoolean("isend", false);
            this.chapters.clear();
            List chapterList = loadChapterList(bookId);
            if (chapterList != null) {
                this.chapters.addAll(chapterList);
            }
        }
        return this;
    }
}
