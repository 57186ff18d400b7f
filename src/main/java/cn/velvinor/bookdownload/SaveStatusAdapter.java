/*
 * Relays save callbacks to the download service as SaveProgressAdapter does, with codes 617 to 622
 * for a null info or empty book id and almost no logging. After a success or failure it also
 * resets the book's stored boolean value to false, and on failure it first drops the book from the
 * notification id list.
 */
package cn.velvinor.bookdownload;

import cn.velvinor.bookdownload.save.SaveCallback;
import cn.velvinor.bookdownload.save.SaveInfo;

class SaveStatusAdapter implements SaveCallback {
    final BookDownloadService downloadService;

    SaveStatusAdapter(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onSaveStart(SaveInfo info) {
        if (info == null) {
            downloadService.showToast("错误码:" + ErrorCodes.errStatusProgressNull);
            return;
        }

        if (info.bookId == null || info.bookId.equals("")) {
            downloadService.showToast("错误码:" + ErrorCodes.errStatusProgressNoBookId);
            return;
        }

        downloadService.onSaveProgress(info);
    }

    @Override
    public void onSaveSuccess(SaveInfo info) {
        downloadService.log("onDownloadFinished onSaveFinished");
        if (info == null) {
            downloadService.showToast("错误码:" + ErrorCodes.errStatusFinishedNull);
            return;
        }

        if (info.bookId == null || info.bookId.equals("")) {
            downloadService.showToast("错误码:" + ErrorCodes.errStatusFinishedNoBookId);
            return;
        }
        downloadService.onSaveFinished(info);
        // Set after the service has handled the result, so getBoolValue returns false for this
        // book from then on.
        BookDownLoadUtil.putBoolValue(info.bookId, false);
    }

    @Override
    public void onSaveFailed(SaveInfo info) {
        downloadService.log("onDownloadFinished onSaveFail");
        if (info == null) {
            downloadService.showToast("错误码:" + ErrorCodes.errStatusFailNull);
            return;
        }

        if (info.bookId == null || info.bookId.equals("")) {
            downloadService.showToast("错误码:" + ErrorCodes.errStatusFailNoBookId);
            return;
        }
        // Removed before onSaveFail runs, so the service already sees the book outside the
        // notification id list.
        BookDownLoadUtil.removeNotificationId(info.bookId);
        downloadService.onSaveFail(info);
        BookDownLoadUtil.putBoolValue(info.bookId, false);
    }
}
