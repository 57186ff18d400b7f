/*
 * Searches a book's text for a query on a worker thread and collects the hits as SearchResult
 * objects in the static results list. startSearch launches SearchThread, which calls searchBook
 * with the activity's book view. searchBook reads either the book file or its chapter files,
 * decodes them in the book's charset, and records each non-overlapping match with a byte offset
 * and a short snippet. The handler receives message 1 when every search ends.
 */
package cn.velvinor.service.book;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.service.util.FileUtils;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Chapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChapterSearcher {
    
    public static List results = null;
    public static List chapterList = null;
    /**
     * Running byte total over the files read so far in the current search; reset at the start of
     * each search.
     */
    public static long bytesOffset = 0;
    
    /**
     * Chapter file in the book's cache directory, named by the chapter's path value plus ".iyd2".
     */
    private static String bookFilePath(BookView bookView, String md5) {
        return BookView.getCachePath(new File(bookView.filePath)) + "/" + md5 + ".iyd2";
    }
    
    public static void startSearch(ReaderActivity readerActivity, int searchPattern, String query, Handler handler, int position) {
        new SearchThread(readerActivity, searchPattern, query, handler, position).start();
    }
    
    /**
     * searchPattern 0 searches the book file itself and 1 searches per-chapter files beside the
     * book. Any other value searches encrypted chapter files chosen by position.
     */
    static void searchBook(BookView bookView, String bookId, int searchPattern, String query, Handler handler, int position) {
        bytesOffset = 0;
        if (bookView == null) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            return;
        }
        try {
            // Returning inside the try still runs the finally block, so message 1 is sent here as
            // well.
            if (query == null || query.equals(""))
                return;
            if (results == null)
                results = new ArrayList();
            else
                results.clear();
            
            chapterList = bookView.getChapterList();
            if (chapterList == null)
                return;
            DeviceInfo tm = new DeviceInfo(ReadingJoyApp.app);
            XorCipher xc = new XorCipher(ReadingJoyApp.app);
            String filePath = null;
            // Encoded length of the "..." snippet prefix in the book's charset, e.g. 3 in UTF-8.
            int indexn = "...".getBytes(bookView.getCharset()).length;
            for (int i = 0; i < chapterList.size(); i++) {
                if (searchPattern == 0) {
                    // Pattern 0 reads the single book file once, on the first pass, so it still
                    // needs a non-empty chapter list.
                    if (i > 0)
                        break;
                    filePath = bookView.filePath;
                } else if (searchPattern == 1) {
                    filePath = bookFilePath(bookView, ((Chapter) chapterList.get(i)).path);
                } else {
                    filePath = chapterFilePath(bookId, ((Chapter) chapterList.get(i)).path, position);
                }
                // chapterFilePath gives null for positions other than 0 and 1, so such chapters
                // are skipped.
                if (filePath == null || filePath.equals(""))
                    continue;
                File contentFile = new File(filePath);
                byte[] bytes = FileUtils.readBytes(contentFile);
                long chapterOffset = bytesOffset;
                // Each file adds its length plus one, so offsets treat the files as laid end to
                // end with one byte between them; files of 500 and 300 bytes start at 0 and 501.
                bytesOffset += bytes.length + 1;
                String chapterContent;
                if (searchPattern == 2) {
                    chapterContent = new String(tm.decrypt(xc, bytes, 1), bookView.getCharset());
                } else {
                    chapterContent = new String(bytes, bookView.getCharset());
                }
                // Searching resumes after the end of each hit, so matches never overlap: "aaaa"
                // with the query "aa" gives hits at 0 and 2.
                for (int j = chapterContent.indexOf(query, 0); j != -1; j = chapterContent.indexOf(query, j + query.length())) {
                    SearchResult searchResult = new SearchResult();
                    // The hit's byte offset is this file's starting offset plus the encoded length
                    // of the text before the hit.
                    searchResult.offset = chapterOffset + chapterContent.substring(0, j).getBytes(bookView.getCharset()).length;
                    int start;
                    if (j - 10 <= 0) {
                        // 结果文本以"..."开头，匹配位置需加上其长度
                        searchResult.matchPosition = j + indexn;
                        start = 0;
                    } else {
                        // With 10 characters of lead-in, a hit at char 100 gives start 90 and
                        // matchPosition 13 when "..." is 3 bytes.
                        searchResult.matchPosition = 10 + indexn;
                        start = j - 10;
                    }
                    // The snippet ends at most 40 characters after the hit's start, capped at the
                    // end of the content.
                    searchResult.text = "..." + chapterContent.substring(start, j + 40 >= chapterContent.length() ? chapterContent.length() : j + 40) + "...";
                    results.add(searchResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Catching OutOfMemoryError keeps the hits found before a large file failed to load,
            // and finally still notifies the handler.
            e.printStackTrace();
        } finally {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Position 0 uses the book directory and 1 the member book directory; any other value returns
     * null.
     */
    private static String chapterFilePath(String bookId, String md5, int position) {
        String filePath = null;
        switch (position) {
        case 0:
            filePath = BookManager.getBookDir(bookId) + md5 + ".iyd2";
            break;
        case 1:
            filePath = BookManager.getMemberBookDir(bookId) + md5 + ".iyd2";
            break;
        }
        return filePath;
    }

}
