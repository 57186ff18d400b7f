/*
 * Handles the SDK access-token reply. On success it replays the action recorded in
 * owner.result.subscribeTag: a chapter fetch, or a whole-book download. On failure it shows a
 * registration-failed toast. A message with no bundle does neither. The download broadcast is sent
 * in every case.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;

import com.obletec.sdk.Action;

import java.util.HashMap;

class TokenHandler extends Handler {
    final CMPackageDownloader owner;

    TokenHandler(CMPackageDownloader downloader) {
        owner = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        CMPackageDownloader.log("tokenHandler start");
        Bundle mBundle = msg.getData();
        if (mBundle != null) {
            boolean isSuccess = mBundle.getBoolean("isSuccess");
            CMPackageDownloader.log("tokenHandler isSuccess：" + isSuccess);
            if (isSuccess) {
                // Compares against the tag values that readChapterContent, readContent and
                // ChapterInfoHandler store. Any other tag replays nothing.
                if (owner.result != null && owner.result.subscribeTag == "subscribe_chapter") {
                    HashMap params = new HashMap();
                    params.put("contentId", owner.result.cmBookId);
                    params.put("chapterId", owner.result.cmChapterId);
                    owner.invokeCMAction(params, Action.getChapterInfo, owner.chapterInfoHandler);
                } else if (owner.result != null && owner.result.subscribeTag == "subscribe_downlad") {
                    HashMap params = new HashMap();
                    params.put("contentId", owner.result.cmBookId);
                    owner.invokeCMAction(params, Action.downloadContent, owner.contentHandler);
                }
            } else {
                owner.showToast(ReadingJoyApp.app, "注册失败，请稍后重试！");
            }
        }
        // Sent even when no action was replayed, so progress indicators are dismissed.
        owner.sendDownloadBroadcast(ReadingJoyApp.app);
        CMPackageDownloader.log("tokenHandler end");
    }
}
