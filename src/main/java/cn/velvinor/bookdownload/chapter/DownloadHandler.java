/*
 * Runs on an Android Handler thread and routes two download replies to the downloader. For a
 * message with what 151, it hands the text in msg.obj to saveChapterList. For a message with what
 * 153, it reads a server sync version and a bookmark list from the JSON text. It stores the first
 * bookmark and the version, then restarts downloadChapter at that bookmark's chapter. Every branch
 * that cannot finish reports through the callback's onChapterFailed with the same DownloadInfo.
 */
package cn.velvinor.bookdownload.chapter;

import static cn.velvinor.bookdownload.chapter.ChapterDownloader.logDebug;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.cloud.BookmarkSync;
import cn.velvinor.cloud.CloudChapterInfo;
import cn.velvinor.provider.book.CloudDao;

import java.util.List;

import org.json.JSONObject;

/**
 * Each instance serves one download, since the downloader, callback, info and context are fixed
 * when it is built.
 */
class DownloadHandler extends Handler {
    private final ChapterDownloader downloader;
    private final ChapterCallback callback;
    private final DownloadInfo downloadInfo;
    private final Context context;
    DownloadHandler(final ChapterDownloader downloader, final ChapterCallback callback
            , final DownloadInfo downloadInfo, final Context context) {
        super();
        this.downloader = downloader;
        this.callback = callback;
        this.downloadInfo = downloadInfo;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is only logged, and no callback fires for it.
        switch (msg.what) {
            case 151:
                logDebug("downloadChapter handleMessage msg.what = 151");
                // A payload counts only when arg1 is 1 and obj is present; anything else fails the
                // download.
                if (msg.arg1 == 1 && msg.obj != null) {
                    logDebug("downloadChapter handleMessage 151 msg.arg1 == 1 && msg.obj != null");
                    downloader.saveChapterList(msg.obj.toString(), downloadInfo, callback);
                } else {
                    logDebug("downloadChapter handleMessage 151 msg.arg1 != 1 || msg.obj == null");
                    callback.onChapterFailed(downloadInfo);
                }
                break;
            case 153:
                logDebug("downloadChapter handleMessage msg.what = 153");
                if (msg.arg1 == 1 && msg.obj != null) {
                    logDebug("downloadChapter handleMessage 153 msg.arg1 == 1 && msg.obj != null");
                    String s = msg.obj.toString();
                    int serSynVersion;
                    // The version is read before the bookmarks so that bad JSON, or a missing or
                    // non-integer serSynVersion, fails early without touching storage.
                    try {
                        JSONObject jobj = new JSONObject(s);
                        serSynVersion = jobj.getInt("serSynVersion");
                    } catch (Exception e) {
                        callback.onChapterFailed(downloadInfo);
                        logDebug("downloadChapter handleMessage 153 Json Exception");
                        logDebug("downloadChapter handleMessage 153 end");
                        return;
                    }
                    List<CloudChapterInfo> list = ChapterDownloader.parseBookMarks(s);
                    // A null list and an empty list both count as failure, because at least one
                    // bookmark is needed.
                    if (list == null || list.isEmpty()) {
                        logDebug("downloadChapter handleMessage 153 list == null");
                        callback.onChapterFailed(downloadInfo);
                        break;
                    }

                    logDebug("downloadChapter handleMessage 153 list != null");
                    // Only the first bookmark is used; any further entries are ignored.
                    CloudChapterInfo bookmark = list.get(0);
                    if (bookmark == null) {
                        logDebug("downloadChapter handleMessage 153 bookmark == null");
                        logDebug("downloadChapter handleMessage 153 end");
                        callback.onChapterFailed(downloadInfo);
                        return;
                    }
                    // The record is marked with action "add" before it is saved locally through
                    // BookmarkSync.
                    BookmarkSync mAutoBookmark = new BookmarkSync(context);
                    bookmark.action = "add";
                    boolean insert = mAutoBookmark.saveRecord(bookmark);
                    if (insert) {
                        logDebug("downloadChapter handleMessage 153 mAutoBookmark.insertToCloud(bookmark) true");
                        // The version is stored under "autoBookMark" only after the record save
                        // succeeds, so a failed record save leaves the stored version unchanged.
                        insert = CloudDao.getInstance().saveVersion(serSynVersion,
                                "autoBookMark");
                    }
                    // Here insert is false if either save failed, and both cases end in
                    // onChapterFailed.
                    if (!insert) {
                        logDebug("downloadChapter handleMessage 153 mAutoBookmark.insertToCloud(bookmark) false");
                        logDebug("downloadChapter handleMessage 153 end");
                        callback.onChapterFailed(downloadInfo);
                        return;
                    }
                    // The same DownloadInfo is changed in place: it now carries the bookmark's
                    // chapter and has getBookMark cleared. The download is then run again with it.
                    downloadInfo.chapterId = bookmark.chapterId;
                    downloadInfo.getBookMark = false;

                    downloader.downloadChapter(context, downloadInfo, callback);
                } else {
                    logDebug("downloadChapter handleMessage 153 msg.arg1 != 1 || msg.obj == null");
                    callback.onChapterFailed(downloadInfo);
                }
                break;
            default:
                logDebug("downloadChapter handleMessage msg.what = Other");
                break;
        }
        super.handleMessage(msg);
    }
}
