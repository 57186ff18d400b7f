/*
 * Handles the SDK reply to getChapterInfo. It acts only when msg.what is 0 or 2, and then branches
 * on the result code in arg1. Success fills result with the chapter text, name and order and
 * notifies callback. A payment code starts an order check, token codes request a new token for a
 * retry, and 90013 re-initialises the SDK. Any other failure shows a toast unless the request was
 * a begin-page one. Every message ends with the download broadcast.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.obletec.sdk.presenter.model.ChapterInfo;

import org.json.JSONException;
import org.json.JSONObject;

class ChapterInfoHandler extends Handler {
    final CMPackageDownloader owner;

    ChapterInfoHandler(CMPackageDownloader downloader) {
        owner = downloader;
    }

    /**
     * Bound to the Looper of the thread that built the owning downloader.
     */
    @Override
    public void handleMessage(Message msg) {
        CMPackageDownloader.log("getChapterInfoHandler start");
        super.handleMessage(msg);
        JSONObject chapterJson;
        ChapterInfo chapterInfo;
        int code = msg.what;
        int payType = msg.arg1;
        CMPackageDownloader.log("getChapterInfoHandler what = " + code
                + "resultCode = " + payType);
        // Any other what value skips all handling but still reaches the broadcast below.
        switch (code) {
            case 0:
            case 2:
                switch (payType) {
                    case 0:
                        // Stored on the owner so the chapter bundle stays available after this
                        // message.
                        owner.extras = msg.getData();
                        if (owner.extras != null) {
                            chapterInfo = (ChapterInfo) owner.extras
                                    .getSerializable("chapterInfo");
                            if (chapterInfo != null) {
                                StringBuilder pageBuilder = new StringBuilder();
                                pageBuilder = pageBuilder.append(chapterInfo
                                        .getPageContent());
                                // Wraps the page content under the key "chapterInfo"; the
                                // serialized object becomes result.jsonStr.
                                chapterJson = new JSONObject();
                                try {
                                    chapterJson.put("chapterInfo", pageBuilder);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The content counts as loaded only when result still holds both
                                // the book and chapter SDK ids.
                                if (owner.result != null && owner.result.cmBookId != null
                                        && owner.result.cmChapterId != null) {
                                    owner.result.jsonStr = chapterJson.toString();
                                    owner.result.chapterName = chapterInfo.getChapterName();
                                    owner.result.order = chapterInfo.getOrderNum();
                                    CMPackageDownloader.log("getChapterInfoHandler chapterName = "
                                            + owner.result.chapterName + " order = "
                                            + owner.result.order + " jsonStr = "
                                            + owner.result.jsonStr);
                                    if (owner.callback != null) {
                                        owner.callback.onChapterLoaded(owner.result);
                                    }
                                    // Reports the chapter download with price "0" after the
                                    // callback has run.
                                    owner.reportChapterStatistic(owner.result.bookId, owner.result.chapterId,
                                            "com.readingjoy.reader.book.download", "0");
                                } else {
                                    // Begin-page requests fail silently; the toast is shown only
                                    // for other requests.
                                    if (owner.result != null && owner.result.isBeginPage == false) {
                                        owner.showToast(ReadingJoyApp.app, "下载失败，请稍后重试！");
                                    }
                                }
                            } else {
                                if (owner.result != null && owner.result.isBeginPage == false) {
                                    owner.showToast(ReadingJoyApp.app, "下载失败，请稍后重试！");
                                }
                            }
                        } else {
                            if (owner.result != null && owner.result.isBeginPage == false) {
                                owner.showToast(ReadingJoyApp.app, "下载失败，请稍后重试！");
                            }
                        }
                        break;
                    // Tags result for a chapter subscription with payType "5", then asks the SDK
                    // to check the order for the same chapter.
                    case 2016:
                        CMPackageDownloader.log("getChapterInfoHandler onPayNeed");
                        if (owner.result != null && owner.result.cmBookId != null
                                && owner.result.cmChapterId != null) {
                            owner.result.subscribeTag = "subscribe_chapter";
                            owner.result.payType = "5";
                            owner.canDownloadNextChapter(owner.result.cmBookId, owner.result.cmChapterId);
                        } else {
                            if (owner.result != null && owner.result.isBeginPage == false) {
                                owner.showToast(ReadingJoyApp.app, "下载失败，请稍后重试！");
                            }
                        }
                        break;
                    // access token no longer valid: request a new one
                    case 9001:
                    case 9003:
                    case 9008:
                    case 9009:
                        CMPackageDownloader.log("getChapterInfoHandler accessToken");
                        if (owner.result != null) {
                            owner.result.subscribeTag = "subscribe_chapter";
                            owner.result.payType = "5";
                            // The tag "subscribe_chapter" makes TokenHandler replay getChapterInfo
                            // once the new token is granted.
                            owner.requestAccessToken(owner.tokenHandler);
                        }
                        break;
                    case 90013:
                        // Re-initialises the SDK but does not retry this chapter.
                        CMPackageDownloader.log("getChapterInfoHandler 9013");
                        CMPackageDownloader.initObleTec();
                        if (owner.result != null && owner.result.isBeginPage == false) {
                            owner.showToast(ReadingJoyApp.app, "下载失败，请稍后重试！");
                        }
                        break;
                    default:
                        if (owner.result != null && owner.result.isBeginPage == false) {
                            owner.showToast(ReadingJoyApp.app, "下载失败，请稍后重试！");
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // Runs for every message, success or failure, so listeners can dismiss progress.
        owner.sendDownloadBroadcast(ReadingJoyApp.app);
        CMPackageDownloader.log("getChapterInfoHandler end");
    }
}
