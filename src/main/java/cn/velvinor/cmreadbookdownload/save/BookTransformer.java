/*
 * Turns book chapters into a folder per book under booksDir, with one file per chapter passed
 * through DeviceInfo.encrypt and a list.iyd2 catalog, and stores the chapter records through
 * BookDao. startTransform saves one downloaded chapter in a single call. startTransformFromFile
 * hands a local book to the ObleTec SDK and then advances through LocalBookHandler callbacks:
 * onChapterListLoaded once, then onChapterInfoLoaded for each chapter. Both paths end the same
 * way: updateChapterList merges with the stored chapters and sorts them, BookDao reinserts the
 * rows, writeListFile rewrites the catalog, and message 1 goes to the caller's Handler. Instance
 * fields carry state between steps, so a second transform started early overwrites the first.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.download2.PackageDownloadResult;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.user.UserPrefs;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地书转IYD章节
 *
 */
public class BookTransformer {

    public static String endMarker = "CM_ENDED";
    public static String serializedMarker = "CM_SERIALIZED";
	public static String favoriteTag = "cmfavor";

    /**
     * Number of chapter contents requested at once. With a value of N, onChapterListLoaded asks
     * for the first N chapters, and each chapter arriving at position num asks for position num +
     * N, so N request chains run side by side until the list runs out.
     */
    public static int maxThreadNum = 1; // 同时请求章节内容的数量

    /**
     * Holds the cm book id, set from cmBookId in both entry points, and is written as the first
     * line of list.iyd2. The app-side book id is passed as a method argument or read from saveInfo
     * instead.
     */
    private String bookId = "0";
    private String bookAuthor = "";
    private String bookName = "";
    private boolean finished = false;
    /**
     * Raw list of ChapterInfo2 built during a transform. It is what gets merged, sorted, inserted
     * into the database and written to the catalog.
     */
    private ArrayList chapters;
    /**
     * 交付保存的书籍内容，包括bookId和cmBookId
     */
    private SaveInfo saveInfo;
    /**
     * 书籍目录(及章节索引)
     */
    private ArrayList chapterList = new ArrayList();
    /**
     * 用于告诉外部保存本书的过程
     */
    Handler resultHandler;
    /**
     * Counts the chapter-content messages already handled. LocalBookHandler increments it after
     * onChapterInfoLoaded returns, so inside the call for the last of K chapters it still reads K
     * - 1, which is the value that triggers the final save. startTransformFromFile resets it to
     * zero.
     */
    int chapterCount = 0;
    // 书籍路径
    private String booksDir;

	/**
	 * Created with Handler's no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this object. That thread must have a Looper, and LocalBookHandler.handleMessage
	 * runs on it.
	 */
	Handler localBookHandler = new LocalBookHandler(this);
	
    /**
     * Every book goes into booksDir/<bookId>.iyd/, which holds <cmChapterId>.iyd2 for each chapter
     * and list.iyd2 for the catalog. The base path is fixed at construction from external storage.
     */
    public BookTransformer(){
    logDebug("MEBUtil() start");
	// 书籍保存在SDCARD的.books文件夹
	booksDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/ReadingJoy2").append("/.books").toString();
    logDebug("MEBUtil() end");
	}



    /**
     * 文本格式的章节内容写到本地文件
     * @param bookId YYDS书籍ID
     * @param cmChapterId 章节ID
     * @param content 文本
     * @param chapterInfo2 章节记录，写入后更新文件大小和保存状态
     */
    private void writeChapter(String bookId, String cmChapterId, String content, ChapterInfo2 chapterInfo2) {
        logDebug("writeChapter(String bookId, String cmChapterId, String content) start");

        // 创建对应书籍的文件夹
        String bookPath = new StringBuilder().append(booksDir).append("/").append(bookId).append(".iyd").append("/").toString();
        // mkdirs also creates booksDir and any missing parent folders on first use.
        File bookFile = new File(bookPath);
        if (!bookFile.exists()) {
            bookFile.mkdirs();
        }

        // 创建该章节的文件
        String chapterPath = new StringBuilder().append(bookPath).append(cmChapterId).append(".iyd2").toString();
        File chapterFile = new File(chapterPath);
        if (!chapterFile.exists()) {
            try {
                chapterFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
		// 去掉HTML格式并调整段首缩进
		String plainText = Html.fromHtml(content).toString()
				.replaceAll("\n\n", "\n\n\u3000\u3000")
				.replaceAll("\n\n\u3000\u3000\u3000\u3000", "\n\n\u3000\u3000");

        byte[] bytes = plainText.getBytes();
        // 加密
        DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
        XorCipher xorCipher = new XorCipher(ReadingJoyApp.app);
        // The same array handed to encrypt is the one written below, so the file holds whatever
        // that call leaves in the array.
        deviceInfo.encrypt(xorCipher, bytes, 1);
        // 写入章节文件
        try {
            FileOutputStream fos = new FileOutputStream(chapterPath);
            fos.write(bytes);
            fos.flush();
            fos.close();

            // Only reached when the write did not throw. On an IOException, fileSize, saved and
            // isDown keep the values they had.
            chapterInfo2.fileSize = chapterFile.length();
            if (chapterFile.exists()) {
                chapterInfo2.saved = 1;
            } else {
                chapterInfo2.saved = 0;
            }
            // isDown mirrors saved, so both read 1 once the chapter file exists.
            chapterInfo2.isDown = chapterInfo2.saved;

        } catch (IOException e) {
            e.printStackTrace();
        }
        logDebug("writeChapter(String bookId, String cmChapterId, String content) end");
    }


	final void logDebug(String message) {
		ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]",
				"MEBUtil->" + message, false);
	}

    /**
     * 合并oldList和newList
     * @param bookId YYDS的书籍ID
     */
    private void updateChapterList(String bookId) {
        // Merges the chapters just produced with those already stored for the book, then empties
        // the book's database rows so the caller can insert the merged list. Stored chapters take
        // their file size from the current list.iyd2 when it can be read. Stored chapters whose
        // cmChapterId matches a new one are dropped so the new entry wins, and the rest are
        // appended before sorting.
        logDebug("updateInsertChapterList(String bookId)  start");
        BookDao bookDao = new BookDao();
        List<ChapterInfo2> oldList = bookDao.getChapterListWithCm(ReadingJoyApp.app, bookId, UserPrefs.getUSER());

        if (oldList != null && oldList.size() > 0) {
            logDebug("oldList != null && oldList.size() > 0");
            HashMap<String, Long> chaptrWords = new HashMap<String, Long>();
            // 从旧的目录文件里读取各章节文件大小。
            try {
                // list.iyd2 starts with the five header lines written by writeListFile, so chapter
                // lines begin at the sixth. A missing or unreadable file is caught below and
                // leaves the sizes from the database.
                String listPath = new StringBuilder().append(booksDir).append("/").append(bookId).append(".iyd").append("/").append("list.iyd2").toString();
                FileReader freader = new FileReader(listPath);
                BufferedReader input = new BufferedReader(freader);
                String tempString = null;
                int lineCount = 0;
                while ((tempString = input.readLine()) != null) {
                    // 从第6行开始才是章节信息
                    if (lineCount >= 5) {
                        String info[] = tempString.split("\\|");
                        // Field 0 is the cmChapterId and field 3 the file size, so the line
                        // "c7|Intro|true|1024|3" maps c7 to 1024.
                        chaptrWords.put(info[0], Long.parseLong(info[3]));
                    }
                    lineCount++;
                }
                input.close();
                freader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 合并新旧目录
            if (chaptrWords.size() > 0) {
                logDebug("chaptrWords.size() > 0");
                for (int i = 0; i < oldList.size(); i++) {
                    ChapterInfo2 chapter = oldList.get(i);
                    // Only stored chapters listed in the file get their size replaced; the others
                    // keep the database value.
                    if (chaptrWords.containsKey(chapter.cmChapterId)) {
                        logDebug("chaptrWords.containsKey(chapter.cmChapterId) chapter.cmChapterId=" + chapter.cmChapterId);
                        chapter.fileSize = chaptrWords.get(chapter.cmChapterId);
                        oldList.set(i, chapter);
                    }
                }
            }

            // For each new chapter, at most one stored entry with the same cmChapterId is removed,
            // because the inner loop breaks after the first match. A new chapter therefore
            // replaces its stored copy instead of appearing twice.
            for (int i = 0; i < chapters.size(); i++) {
                ChapterInfo2 newChapter = (ChapterInfo2) chapters.get(i);
                for (int k = 0; k < oldList.size(); k++) {
                    if (newChapter.cmChapterId.equals(oldList.get(k).cmChapterId)) {
                        logDebug("newChapter.cmChapterId.equals(oldList.get(" + k + ").cmChapterId) oldList.get(" + k + ").cmChapterId=" + oldList.get(k).cmChapterId);
                        oldList.remove(k);
                        break;
                    }
                }
            }
            chapters.addAll(oldList);
        }
        // Runs even when nothing was stored. Every caller follows it with insertChapterListWithCm,
        // so the rows are replaced rather than added to.
        bookDao.deleteChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
        ChapterComparator comparator = new ChapterComparator(this);
        // ChapterComparator orders by the order field, lowest first. Chapters with equal order
        // keep their current relative position because Collections.sort is stable.
        Collections.sort(chapters, comparator);
        logDebug("updateInsertChapterList(String bookId)  end");
    }


	private void clearSharedPreferences(String bookId) {
		logDebug("clearSharePreferences(String bookid) start");
		
		// Drops the book's chapter_updated_ and chapter_md5_ entries from the "chapter"
		// preferences; commit writes the change synchronously before the method returns.
		SharedPreferences prefs = ReadingJoyApp.app.getSharedPreferences("chapter",Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.remove("chapter_updated_" + bookId);
		ed.remove("chapter_md5_" + bookId);
		ed.commit();
		
		logDebug("clearSharePreferences(String bookid) end");
	}

    private void writeListFile(String bookId, Handler transformHandler) {
        logDebug("writeListFile(String bookId, Handler handler)  start");
        // A null chapter list sends message 2 to the handler passed in rather than to
        // resultHandler, and no file is written.
        if (chapters == null) {
            logDebug("listContent == null");
            transformHandler.sendEmptyMessage(2);
        } else {

            String bookPath = new StringBuilder().append(booksDir).append("/").append(bookId).append(".iyd").append("/").toString();
            File bookFile = new File(bookPath);
            if (!bookFile.exists()) {
                bookFile.mkdirs();
            }

            String listPath = new StringBuilder().append(bookPath).append("list.iyd2").toString();
            File listFile = new File(listPath);
            if (!listFile.exists()) {
                try {
                    listFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Five header lines, in order: the cm book id, the name, the author, the finished flag
            // as true or false, and a literal 0. updateChapterList skips exactly these five when
            // it reads the file back.
            String info = this.bookId + "\n" + bookName + "\n"
                    + bookAuthor + "\n" + finished + "\n" + "0" + "\n";

            try {
                // FileOutputStream without append truncates the file, so each call rewrites the
                // whole catalog from chapters.
                FileOutputStream fos = new FileOutputStream(listPath);
                fos.write(info.getBytes());

                for (ChapterInfo2 cpter : (ArrayList<ChapterInfo2>) chapters) {
                    boolean saved = cpter.saved == 1 ? true : false;
                    // One line per chapter as cmChapterId|name|saved|fileSize|order, with saved
                    // written as true only when the field is 1, for example
                    // "c7|Intro|true|1024|3".
                    fos.write((cpter.cmChapterId + "|" + cpter.name + "|" + saved + "|" + cpter.fileSize + "|" + cpter.order + "\n")
                            .getBytes());
                }
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            logDebug("writeListFile(String bookId, Handler handler)  end");
        }
    }

    /**
     * 获取书籍的目录,之后请求前maxThreadNum章的内容
     * @param data 返回书籍目录
     */
    final void onChapterListLoaded(Bundle data) {
        logDebug("getChapterContent(Bundle data) start");
        try {
            // chapters is rebuilt from scratch on every list result. If data is null, the previous
            // chapterList is reused, which is empty for a fresh instance.
            chapters = new ArrayList();
            if (null != data) {
                logDebug("null != data");
                chapterList = (ArrayList) data.getSerializable("chapterInfoList");
            }
            // An empty or missing list ends the transform with message 2 on resultHandler, and no
            // content is requested.
            if (null == chapterList || chapterList.size() <= 0) {
                resultHandler.sendEmptyMessage(2);
                return;
            }

            logDebug("chapterList != null && chapterList.size() > 0");

            // 预先把所有章节信息带cmid,放入方便操作的chapters对象,之后再往里面填充数据
            for (int i = 0; i < chapterList.size(); i++) {
                ChapterInfo cpter = (ChapterInfo) chapterList.get(i);
		        ChapterInfo2 chapter = new ChapterInfo2();
                chapter.cmChapterId = cpter.getChapterID();
                // cmBookId takes the cm id held in the bookId field, while bookId takes the app id
                // from saveInfo, which startTransformFromFile must have set.
                chapter.cmBookId = bookId;
                chapter.bookId = saveInfo.bookId;
                chapter.name = cpter.getChapterName();
                // Every chapter is marked saved up front; onChapterInfoLoaded later fills in only
                // fileSize.
                chapter.saved = 1;
                chapters.add(chapter);
		    }

            // Both branches request the first min(size, maxThreadNum) chapters. With 3 chapters
            // and maxThreadNum 1, only chapter 0 is requested here, and the rest follow from
            // onChapterInfoLoaded.
            if (chapterList.size() <= maxThreadNum) {
                logDebug("chapterList.size() <= MAX_THEARD_NUM");
                for (int i = 0; i < chapterList.size(); i++) {
                    ChapterInfo cpter = (ChapterInfo) chapterList.get(i);
                    ObleTec.getInstance().getLocalChapterInfo(cpter);
                }
            } else {
                logDebug("chapterList.size() > MAX_THEARD_NUM");
                for (int i = 0; i < maxThreadNum; i++) {
                    ChapterInfo cpter = (ChapterInfo) chapterList.get(i);
                    ObleTec.getInstance().getLocalChapterInfo(cpter);
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a failed cast of the bundle contents, is only printed,
            // and no message reaches resultHandler.
            e.printStackTrace();
        }
        logDebug("getChapterContent(Bundle data) end");
    }

    /**
     * 把章节内容保存为统一格式,全部章节完成后写入目录文件.
     * @param data 传递章节的内容
     */
    final void onChapterInfoLoaded(Bundle data) {

        // A missing payload returns without requesting another chapter, yet LocalBookHandler still
        // increments chapterCount afterwards.
        if (data == null) {
            logDebug("data == null");
            return;
        } else {
            logDebug("writeChapter(Bundle data) start");
            ChapterInfo chapterInfo = (ChapterInfo) data.getSerializable("chapterInfo");
            if (chapterInfo == null) {
                logDebug("chapterInfo == null");
                return;
            } else {
                /***********************章节内容写入部分*********************************/

                // 创建对应的目录和文件
                String bookPath = new StringBuilder().append(booksDir).append("/").append(saveInfo.bookId).append(".iyd").append("/").toString();
                File bookFile = new File(bookPath);
                if (!bookFile.exists()) {
                    bookFile.mkdirs();
                }
                String chapterPath = new StringBuilder().append(bookPath).append(chapterInfo.getChapterID()).append(".iyd2").toString();
                File chapterFile = new File(chapterPath);
                if (!chapterFile.exists()) {
                    try {
                        chapterFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 获取要写入的内容
                StringBuilder sb = new StringBuilder();
                // Pages are joined in list order, and the HTML is stripped once over the whole
                // chapter.
                for (PageInfo pageInfo : (List<PageInfo>) chapterInfo.getPageList()) {
                    sb.append(pageInfo.getPageContent());
                }
                String chapterContent = Html.fromHtml(sb.toString()).toString();

                // Empty content gets a fixed placeholder text, so an empty chapter still has text
                // written to its file.
                if (TextUtils.isEmpty(chapterContent)) {
                    logDebug("content == null || content == \"\"");
                    chapterContent = "本章节无内容";
                }
                // 写到文件
                String plainText = chapterContent
                        .replaceAll("\n\n", "\n\n\u3000\u3000")
                        .replaceAll("\n\n\u3000\u3000\u3000\u3000",
                                "\n\n\u3000\u3000");

                // Same indentation and encrypt steps as in writeChapter.
                byte[] result = plainText.getBytes();

                DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
                XorCipher xorCipher = new XorCipher(ReadingJoyApp.app);
                deviceInfo.encrypt(xorCipher, result, 1);

                // getOrderNum is used directly as an index into both chapters and chapterList, so
                // it must be the chapter's zero-based position in the list received by
                // onChapterListLoaded.
                int num = chapterInfo.getOrderNum();

                try {
                    FileOutputStream fos = new FileOutputStream(chapterPath);
                    fos.write(result);
                    fos.flush();
                    fos.close();
                    // 记录下章节文件大小
                    ChapterInfo2 chapterInfo2 = (ChapterInfo2) chapters.get(num);
                    chapterInfo2.fileSize = chapterFile.length();
                    chapters.set(num, chapterInfo2);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                /**********************  章节内容写入部分结束*****************************/

                /**********************  继续请求后续章节部分*****************************/

                // 当所需获取的章节数量大于同时请求数量时,每个章节内容获取后,继续请求下一章节直到完成所有章节
                if ((maxThreadNum + num) < chapterList.size()) {
                    logDebug("(MAX_THEARD_NUM + num) < chapterList.size())");
                    try {
                        // Blocks the thread of localBookHandler for 2 ms before the next request.
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ChapterInfo cpter = (ChapterInfo) chapterList.get(maxThreadNum + num);
                    ObleTec.getInstance().getLocalChapterInfo(cpter);
                }

                /********************** 继续请求后续章节部分结束*****************************/

                /**********************  把数据写入目录文件部分*********************************/

                if (chapterCount == chapterList.size() - 1) {
                    logDebug("chapterCount == chapterList.size() - 1");
                    // The order matters: updateChapterList merges and deletes the old rows before
                    // the insert, the catalog is written from the same merged list, and only then
                    // is message 1 sent.
                    updateChapterList(saveInfo.bookId);
                    BookDao bookDao = new BookDao();
                    bookDao.insertChapterListWithCm(ReadingJoyApp.app, UserPrefs.getUSER(), saveInfo.bookId, chapters);

                    // 把目录和每个章节的大小写入目录文件。
                    writeListFile(saveInfo.bookId, resultHandler);

                    // 获取结束,通知外部
                    resultHandler.sendEmptyMessage(1);
                    // 清除该书的章节更新记录
                    clearSharedPreferences(saveInfo.bookId);
                }
                logDebug("writeChapter(Bundle data) end");
                /**********************  把数据写入目录文件部分结束*********************************/
            }

        }
    }


    private void showToast(String message) {
        // Posting to the main Looper lets the entry points call this from any thread while the
        // toast still shows on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ToastRunnable(this, message));
    }

    /**
     * 转换下载结果里的章节内容为IYD的章节
     * @param info 下载结果,包含章节内容
     * @param result 用于保存结果
     * @param handler 用于通知转换结果
     */
    public void startTransform(PackageDownloadResult info, SaveResult result, Handler handler) {
        logDebug("startTransform(CMPackageDownloadResultInfo info, CMBookSaverResultInfo result, Handler handler) start");

        // These early returns only show a toast; the handler receives no message.
        if (info == null) {
            showToast("error:705");
            return;
        }
        if (handler == null) {
            showToast("error:703");
            return;
        }
        if (result == null) {
            result = new SaveResult();
        }

        // The local bookId is the app id used for the folder, the database and the chapter
        // records. The bookId field gets the cm id, which is written into list.iyd2 and into each
        // chapter's cmBookId.
        String bookId = info.bookId;
        if(info.bookInfo != null){
	        bookName = info.bookInfo.name;
	        bookAuthor = info.bookInfo.author;
	        finished = info.isDownloadAllChapter;
        }
        this.bookId = info.cmBookId;
        chapters = new ArrayList();

        result.bookId = info.bookId;
        result.cmBookId = info.cmBookId;
        // result.url is the book's folder, the same path that writeChapter and writeListFile
        // build.
        result.url = new StringBuilder().append(booksDir).append("/").append(bookId).append(".iyd").append("/").toString();
        result.bookInfo = info.bookInfo;

        // 只放了一个章节,读出相对应的数据
        try {

            // Only one chapter is expected. Its text is the chapterInfo string of info.jsonStr
            // with the CDATA markers removed.
            JSONObject obj = new JSONObject(info.jsonStr);
            String chapterContent = obj.getString("chapterInfo");
            chapterContent = chapterContent.replace("]]>", "").replace("<![CDATA[", "");

            if (TextUtils.isEmpty(chapterContent)) {
                chapterContent = "本章节无内容";
            }

            ChapterInfo2 chapterInfo2 = new ChapterInfo2();
            chapterInfo2.bookId = bookId;
            chapterInfo2.name = info.chapterName;
            chapterInfo2.chapterId = info.chapterId;
            chapterInfo2.cmChapterId = info.cmChapterId;
            chapterInfo2.cmBookId = this.bookId;
            chapterInfo2.order = info.order;

	        // writeChapter fills in fileSize, saved and isDown on chapterInfo2 before it is added
	        // to chapters.
	        writeChapter(bookId, info.cmChapterId, chapterContent, chapterInfo2);

	        chapters.add(chapterInfo2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These steps run even if the JSON could not be parsed. In that case chapters is empty,
        // and the database and catalog end up holding only the previously stored chapters.
        updateChapterList(bookId);
        BookDao bookDao = new BookDao();
        bookDao.insertChapterListWithCm(ReadingJoyApp.app, UserPrefs.getUSER(), bookId, chapters);
        // 把目录和每个章节的大小写入目录文件。
        writeListFile(bookId, handler);
        // Sent after the catalog is written, so when message 1 is handled the folder, the rows and
        // the catalog are all in place.
        handler.sendEmptyMessage(1);

        logDebug("startTransform(CMPackageDownloadResultInfo info, CMBookSaverResultInfo result, Handler handler) start");
    }

    /**
     * 转换文件为iyd格式
     * @param srcPath 要解析内容的文件路径
     * @param saveInfo bookId,cmBookId
     * @param transformHandler 用于通知转换进度
     * @param result 保存转换数据
     */
    public void startTransformFromFile(String srcPath, SaveInfo saveInfo, Handler transformHandler, SaveResult result) {
        logDebug("startTransform(String srcPath, CMBookSaverInfo saveInfo, Handler transformHandler,CMBookSaverResultInfo result) start");

        // Each failed check shows a toast and returns; transformHandler gets no message.
        if (TextUtils.isEmpty(srcPath)) {
            showToast("error:701");
            return;
        }

        if (saveInfo == null) {
            showToast("error:702");
            return;
        }
        if (transformHandler == null) {
            showToast("error:703");
            return;
        }

        if (saveInfo.bookInfo != null) {
            logDebug("saveInfo.bookInfo != null");
            bookName = saveInfo.bookInfo.name;
            bookAuthor = saveInfo.bookInfo.author;
            finished = saveInfo.autoBuy;
        }
        // Resets the counter that the completion check in onChapterInfoLoaded depends on.
        chapterCount = 0;
        this.saveInfo = saveInfo;
        result.bookId = saveInfo.bookId;
        result.cmBookId = saveInfo.cmBookId;
        result.url = new StringBuilder().append(booksDir).append("/").append(saveInfo.bookId).append(".iyd").append("/").toString();
        result.bookInfo = saveInfo.bookInfo;
        // resultHandler and saveInfo must be set before the SDK is started, because the callbacks
        // read both.
        resultHandler = transformHandler;
        this.bookId = saveInfo.cmBookId;

        File file = new File(srcPath);
        // This check runs after the fields and result are filled, so a missing file leaves them
        // set but starts nothing.
        if (!file.exists()) {
            showToast("error:704");
            return;
        }

        try {
            // loadLocalBook is given localBookHandler, which routes the list, content and error
            // results to this object, and getLocalChapterList is called after it. Exceptions from
            // either call are only printed.
            ObleTec.getInstance().loadLocalBook(srcPath, this.bookId, localBookHandler);
            ObleTec.getInstance().getLocalChapterList(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logDebug("startTransform(String srcPath, CMBookSaverInfo saveInfo, Handler transformHandler,CMBookSaverResultInfo result) end");
    }

}
