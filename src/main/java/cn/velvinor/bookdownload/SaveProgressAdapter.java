/*
 * Relays save callbacks to the download service with start and end log lines. Each callback first
 * checks for a null info and then an empty book id, showing an error toast and returning if either
 * check fails. A save start is forwarded as onSaveProgress, a success as onSaveFinished and a
 * failure as onSaveFail.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.save.SaveCallback;
import cn.velvinor.bookdownload.save.SaveInfo;

class SaveProgressAdapter implements SaveCallback {
    final BookDownloadService downloadService;

    SaveProgressAdapter(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onSaveStart(SaveInfo info) {
        // A null info shows code 611 and an empty id shows 612; the start of a save is what the
        // service receives as progress.
        downloadService.log("saveBook onSaveProgress start");
        if (info == null) {
            downloadService.log("saveBook onSaveProgress info = null");
            downloadService.showToast("错误码:" + ErrorCodes.errSaveProgressNull);
            return;
        }

        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.log("saveBook onSaveProgress info.bookId = null");
            downloadService.showToast("错误码:" + ErrorCodes.errSaveProgressNoBookId);
            return;
        }

        downloadService.onSaveProgress(info);
        downloadService.log("saveBook onSaveProgress end");
    }

    @Override
    public void onSaveSuccess(SaveInfo info) {
        // Codes 613 and 614 cover the null and empty-id cases.
        downloadService.log("saveBook onSaveFinished start");
        if (info == null) {
            downloadService.log("saveBook onSaveFinished info == null");
            downloadService.showToast("错误码:" + ErrorCodes.errSaveFinishedNull);
            return;
        }
        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.log("saveBook onSaveFinished info.bookId == null");
            downloadService.showToast("错误码:" + ErrorCodes.errSaveFinishedNoBookId);
            return;
        }
        downloadService.onSaveFinished(info);
        downloadService.log("saveBook onSaveFinished end");
    }

    @Override
    public void onSaveFailed(SaveInfo info) {
        // Codes 615 and 616 cover the bad cases; unlike the other two callbacks, there is no end
        // log after forwarding.
        downloadService.log("saveBook onSaveFail start");
        if (info == null) {
            downloadService.log("saveBook onSaveFail info == null");
            downloadService.showToast("错误码:" + ErrorCodes.errSaveFailNull);
            return;
        }

        if (info.bookId == null || info.bookId.contentEquals("")) {
            downloadService.log("saveBook onSaveFail info.bookId == null");
            downloadService.showToast("错误码:" + ErrorCodes.errSaveFailNoBookId);
            return;
        }
        downloadService.onSaveFail(info);
    }
}
