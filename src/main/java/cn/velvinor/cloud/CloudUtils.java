/*
 * Static helpers for the cloud sync code. They read the network type, read and create per-book
 * chapter records of type 102 through NoteManager, and pick a chapter id from the server chapter
 * list or a local list file. They also convert between CloudChapterInfo and Annotation and format
 * or parse times. ensureChapter ties these together: findChapter reads existing records through
 * loadChapters, and when there are none, resolveChapterId supplies the id for a new record before
 * the book key is touched in BookmarkSync. Book directory paths come from getLocalDir, and callers
 * append file names to them directly.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.user.UserPrefs;

import com.velvinor.readeriyd.Annotation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class CloudUtils {

    /**
     * Returns 0 when there is no connectivity service, no active network, an unavailable active
     * network, no connected entry, or any exception. Otherwise only the first CONNECTED entry in
     * getAllNetworkInfo decides the result: 2 if it is Wi-Fi, 1 for any other type.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) { return 0; }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) { return 0; }
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            for (int i = 0; i < networkInfos.length; ++i) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI) { return 2; } else { return 1; }
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Builds a probe Annotation for the book directory and maps each row NoteManager returns for
     * that type to a CloudChapterInfo whose namespace is bookId. If an exception is thrown, it is
     * printed and the rows read before it are still returned; the cursor is closed in every case.
     */
    private static List loadChapters(String bookId, int type, Context context) {
        List list = new ArrayList();
        String filePath = getLocalDir(bookId);
        Annotation annotation = new Annotation(filePath, 0, "", "", 0);
        Cursor cursor = null;
        try {
            cursor = NoteManager.getInstance().queryByType(annotation, type, false);
            while (cursor != null && cursor.moveToNext()) {
                CloudChapterInfo cloudChapterInfo = new CloudChapterInfo();
                cloudChapterInfo.namespace = bookId;
                cloudChapterInfo.keyword = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                cloudChapterInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                cloudChapterInfo.chapterId = cursor.getString(cursor.getColumnIndexOrThrow("chapteridcloud"));
                cloudChapterInfo.startOffset = cursor.getLong(cursor.getColumnIndexOrThrow("pointcloud"));
                String createTime = cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime"));
                // The creation time is kept in milliseconds. It is 0 when the text cannot be
                // parsed.

                cloudChapterInfo.createTime = parseTime(createTime);
                list.add(cloudChapterInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) { cursor.close(); }
        }
        return list;
    }

    /**
     * Makes sure the book has a type-102 chapter record. When none exists, it resolves a chapter
     * id and inserts a record with position 0 and the current time in length, the same field
     * toChapterRecord fills from createTime. Returns false for a null id, an unresolved chapter id
     * or an insert result of -1. On success, including when a record already exists, it calls
     * BookmarkSync.touchKey.
     */
    public static boolean ensureChapter(String bookId, boolean single, Context context) {
        if (bookId == null) { return false; }
        CloudChapterInfo cloudChapterInfo = findChapter(bookId, context);
        if (cloudChapterInfo == null) {
            String chapterId = resolveChapterId(bookId, single);
            if (chapterId == null) { return false; }
            String filePath = getLocalDir(bookId);
            Annotation annotation = new Annotation(filePath, 0, "", "", 0);
            annotation.type = 102;
            annotation.anchor = chapterId;
            annotation.position = 0;
            annotation.length = System.currentTimeMillis();
            long result = NoteManager.getInstance().insertBookmarkSafe(annotation, false, false);
            if (result == -1) { return false; }
        }
        BookmarkSync.touchKey(bookId);
        return true;
    }

    public static void logInfo(String message) {
        String debugInfo = buildLogMessage(message);
        Log.i("cloud", debugInfo);
    }

    public static List queryCloudEntries(String bookId) {
        BookDao dao = new BookDao();
        return dao.getChapters(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
    }

    /**
     * A new SimpleDateFormat is created on each call. parse with a ParsePosition returns null on
     * failure and throws for null text; both cases land in the catch and give 0. Text after a
     * valid leading date-time is ignored. The default time zone is used here, while formatTime
     * fixes GMT+8.
     */
    public static long parseTime(String text) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition parsePosition = new ParsePosition(0);
        long time = 0;
        try {
            time = simpleDateFormat.parse(text, parsePosition).getTime();
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Returns the first type-102 record that loadChapters yields, or null for a null id or when
     * there is none.
     */
    public static CloudChapterInfo findChapter(String bookId, Context context) {
        if (bookId == null) { return null; }
        List list = loadChapters(bookId, 102, context);
        if (list.size() > 0) {
            return (CloudChapterInfo) list.get(0);
        }
        return null;
    }

    public static void setChapterFlag(String bookId, boolean flag, Context context) {
        NoteManager.getInstance().deleteBookNotes(bookId, flag);
    }

    /**
     * Frame 4 is the right caller only when this method runs inside logInfo; calling it directly
     * would report a frame one step off.
     */
    private static String buildLogMessage(String msg) {
        // frame 4 is the caller of logInfo
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        // The first bracketed field is the thread name, not a class name, despite the variable
        // name.
        String className = Thread.currentThread().getName();
        String methodName = stackTraceElement.getMethodName();
        String fileName = stackTraceElement.getFileName();
        int lineNumber = stackTraceElement.getLineNumber();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[ ").append(className).append(":").append(methodName).append("(")
                .append(fileName).append(":").append(lineNumber).append(") ]: ");
        stringBuilder.append(msg);
        return stringBuilder.toString();
    }

    public static String getLocalDir(String bookId) {
        if (bookId == null) { return null; }
        return BookManager.getBookDir(bookId);
    }

    /**
     * Returns the last path segment before the final .iyd/, so a/b/book.iyd/c gives book. Without
     * .iyd/, lastIndexOf gives -1, substring throws, and the path comes back unchanged.
     */
    public static String extractDirName(String path) {
        if (path == null) { return null; }
        try {
            String bookPath = path.substring(0, path.lastIndexOf(".iyd/"));
            String result = bookPath.substring(bookPath.lastIndexOf("/") + 1, bookPath.length());
            return result;
        } catch (IndexOutOfBoundsException e) {
        }
        return path;
    }

    /**
     * Formats a millisecond time in GMT+8 with the same pattern parseTime reads. Returns an empty
     * string if formatting fails.
     */
    public static String formatTime(long ts) {
        String s = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            Date date = new Date(ts);
            s = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Same as ensureChapter with single false, so it can insert a chapter record rather than only
     * check for one.
     */
    public static boolean existsChapter(String bookId, Context context) { return ensureChapter(bookId, false, context); }

    /**
     * With single false, returns the first server chapter whose <dir><chapterId>.iyd2 file exists
     * locally, otherwise the first chapter's id, or null when the list is null or empty. With
     * single true, it reads the id from the book's list.iyd2 file instead.
     */
    private static String resolveChapterId(String bookId, boolean single) {
        String returnID = null;
        if (!single) {
            if (bookId == null) { return null; }
            List chapters = queryCloudEntries(bookId);
            if (chapters != null && !chapters.isEmpty()) {
                for (Object ch : chapters) {
                    ChapterInfo3 chapter = (ChapterInfo3) ch;
                    String fullPath = getLocalDir(bookId);
                    fullPath += chapter.chapterId + ".iyd2";
                    File check = new File(fullPath);
                    if (check.exists()) {
                        returnID = chapter.chapterId;
                        return returnID;
                    }
                }
                returnID = ((ChapterInfo3) chapters.get(0)).chapterId;
            }
        } else {
            File file = new File(getLocalDir(bookId) + "list.iyd2");
            if (file.exists()) {
                BufferedReader bufferedReader = null;
                FileInputStream fileInputStream = null;
                try {
                    // A failure opening the file or creating the UTF-8 reader goes to the outer
                    // catch and leaves returnID null.
                    fileInputStream = new FileInputStream(file);
                    bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                    try {
                        // the chapter id is the part before '|' on the sixth line
                        for (int i = 0; i < 5; ++i) { bufferedReader.readLine(); }
                        String line = bufferedReader.readLine();
                        // A file shorter than six lines, or a line without '|', leaves returnID null.
                        if (line != null && line.indexOf("|") >= 0) {
                            returnID = line.substring(0, line.indexOf("|"));
                        }
                        // The streams are closed here and again in finally; closing a stream that
                        // is already closed has no effect.
                        bufferedReader.close();
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                            if (fileInputStream != null) {
                                fileInputStream.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnID;
    }

    /**
     * chapterNumber is set only when the chapter id is numeric; otherwise it keeps the Annotation
     * default. The same offset fills both position and startOffset.
     */
    public static Annotation toChapterRecord(CloudChapterInfo cloudChapterInfo) {
        if (cloudChapterInfo == null) { return null; }
        String filePath = getLocalDir(cloudChapterInfo.namespace);
        Annotation annotation = new Annotation(filePath, 0, "", cloudChapterInfo.keyword, 0);

        annotation.type = cloudChapterInfo.type;
        annotation.anchor = cloudChapterInfo.chapterId;
        annotation.chapterTitle = cloudChapterInfo.chapterName;
        try {
            annotation.chapterIndex = Integer.valueOf(cloudChapterInfo.chapterId);
        } catch (NumberFormatException e) {
        }
        annotation.position = cloudChapterInfo.startOffset;
        annotation.startOffset = cloudChapterInfo.startOffset;
        // length carries the creation time, matching ensureChapter, which stores the current time
        // there.
        annotation.length = cloudChapterInfo.createTime;
        return annotation;
    }

    /**
     * Takes the base parameter list for the given request type and appends a device_token pair.
     */
    public static List buildParams(Context context, String type) {
        List list = BookApiUtils.buildBaseParams(type);
        list.add(new BasicNameValuePair("device_token", ""));
        return list;
    }

    /**
     * The chapter file name is appended to the book directory with no separator added.
     */
    public static boolean fileExists(String bookId, String chapterId) {
        String filePath = BookManager.getBookDir(bookId) + chapterId + ".iyd2";
        return new File(filePath).exists();
    }

    /**
     * Records the action through CloudDao.setBookAction. Returns false for a null id or when that
     * call throws.
     */
    public boolean setChapterState(String bookId, String state, Context context) {
        boolean result = false;
        if (bookId != null) {
            try {
                result = CloudDao.getInstance().setBookAction(bookId, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Records a del action for the id, then deletes its NoteStore data whether or not recording
     * the action succeeded.
     */
    public void removeChapter(String chapterId, Context context) {
        if (chapterId == null) { return; }
        setChapterState(chapterId, "del", context);
        NoteStore.getInstance().deleteBookData(chapterId);
    }
}
