/*
 * Relays chapter download callbacks to the download service. A finished chapter is forwarded only
 * when its info and book id are present; otherwise a toast shows code 601 or 602 and the call
 * ends. Failures are forwarded as they arrive, without these checks.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.chapter.ChapterCallback;
import cn.velvinor.bookdownload.chapter.DownloadInfo;

class ChapterDownloadAdapter implements ChapterCallback {
    final BookDownloadService downloadService;

    ChapterDownloadAdapter(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onChapterReady(DownloadInfo info) {
        downloadService.log("downloadChapter onChapterDownloadFinished strat");
        if (info == null) {
            downloadService.log("downloadChapter info = null");
            downloadService.showToast("错误码:" + ErrorCodes.errChapterInfoNull);
            return;
        }
        if (info.bookId == null || info.bookId.equals("")) {
            downloadService.log("downloadChapter info.bookId  = null");
            downloadService.showToast("错误码:" + ErrorCodes.errChapterBookIdNull);
            return;
        }
        downloadService.onChapterDownloadFinished(info);
        downloadService.log("downloadChapter info.bookId end");
    }

    @Override
    public void onChapterFailed(DownloadInfo info) {
        downloadService.log("downloadChapter onChapterDownloadFail");
        downloadService.onChapterDownloadFail(info);
    }
}
