/*
 * Turns each stage of a package download into service work or a broadcast. A purchase stage copies
 * the result into a download2 request for payBook. A ready stage copies it, with url and
 * transaction id, into a download-package request for startPackageDownload. A loaded chapter marks
 * the book in BookDownLoadUtil, broadcasts status 15, then saves the chapter, and the save result
 * returns to the service through ChapterSaveListener. Missing book info shows an error-code toast;
 * no next chapter broadcasts status 12.
 */
package cn.velvinor.cmreadbookdownload;

import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.ErrorCodes;
import cn.velvinor.cmreadbookdownload.download.DownloadRequest;
import cn.velvinor.cmreadbookdownload.download2.PackageDownloadCallback;
import cn.velvinor.cmreadbookdownload.download2.PackageDownloadResult;
import cn.velvinor.cmreadbookdownload.save.BookSaver;
import cn.velvinor.cmreadbookdownload.save.SaveCallback;

class PackageDownloadListener implements PackageDownloadCallback {
	final CMBookDownloadService service;

	PackageDownloadListener(
			CMBookDownloadService service) {
		this.service = service;
	}

	@Override
	public void onPurchased(PackageDownloadResult result) {
		// Fully qualified because the imported DownloadRequest is the download package's class,
		// not the download2 one payBook takes.
		cn.velvinor.cmreadbookdownload.download2.DownloadRequest info = new cn.velvinor.cmreadbookdownload.download2.DownloadRequest();
		info.bookId = result.bookId;
		info.cmBookId = result.cmBookId;
		info.bookInfo = result.bookInfo;
		info.isDownloadAllChapter = result.isDownloadAllChapter;
		info.chapterId = result.chapterId;
		info.cmChapterId = result.cmChapterId;
		info.isPurchased = result.isPurchased;
		info.subscribeTag = result.subscribeTag;
		info.payType = result.payType;
		info.isBeginPage = result.isBeginPage;
		info.autoSubscribe = result.autoSubscribe;
		service.payBook(info);
		service.log("downloadPackage  CMPackageDownloader onPayNeed end");
	}

	@Override
	public void onDownloadReady(PackageDownloadResult result) {
		DownloadRequest info = new DownloadRequest();
		info.bookId = result.bookId;
		info.cmBookId = result.cmBookId;
		info.bookInfo = result.bookInfo;
		// autoBuy takes its value from the result's all-chapters flag.
		info.autoBuy = result.isDownloadAllChapter;
		info.chapterId = result.chapterId;
		info.cmChapterId = result.cmChapterId;
		info.url = result.url;
		info.transactionId = result.transactionId;

		service.startPackageDownload(info);
		service.log("downloadPackage  CMPackageDownloader onPackageDownloadFinished end");
	}

	@Override
	public void onBookInfoMissing(PackageDownloadResult result) {
		service.log("downloadPackage  CMPackageDownloader onPackageDownloadFail");
		// The error code number is appended to this prefix; a toast appears only for a null result
		// or a null or empty book id, and any other result only logs.
		String resultErrorCode = "错误码:";
		if (result == null) {
			service.log("downloadPackage  CMPackageDownloader onPackageDownloadFail info = null");
			resultErrorCode += ErrorCodes.errPackageInfoNull;
			service.showToast(resultErrorCode);
		} else if (result.bookId == null || result.bookId.contentEquals("")) {
			service.log("downloadPackage  CMPackageDownloader onPackageDownloadFail info.bookId  = null");
			resultErrorCode += ErrorCodes.errPackageBookIdNull;
			service.showToast(resultErrorCode);
		} else {
			service.log("downloadPackage CMPackageDownloader onPackageDownloadFail end");
		}
	}

	@Override
	public void onChapterLoaded(PackageDownloadResult result) {

		service.log("onChapterInfoDownloadFinished bookId: " + result.bookId);

		// The book is marked before the status broadcast is sent and before the save begins.
		BookDownLoadUtil.putBoolValue(result.bookId, true);

		Intent intentCartoon = new Intent();
		intentCartoon.setPackage(service.getPackageName());
		intentCartoon.setAction("action.cn.iyd.book.download");
		intentCartoon.putExtra("bookId", result.bookId);
		intentCartoon.putExtra("cmBookId", result.cmBookId);
		intentCartoon.putExtra("chapterId", result.chapterId);
		intentCartoon.putExtra("cmChapterId", result.cmChapterId);
		// This uses the same action MainReceiver listens for, but its branch there acts only on
		// status 11, so status 15 passes through it.
		intentCartoon.putExtra("status", 15);
		service.sendBroadcast(intentCartoon);

		// The callback keeps this listener, and save results reach the service through its service
		// field.
		SaveCallback cb = new ChapterSaveListener(this);
		BookSaver saver = new BookSaver();
		// Saving uses the application-wide context held by ReadingJoyApp rather than the service.
		saver.saveChapter(ReadingJoyApp.app, result, cb);

		service.log("downloadPackage CMPackageDownloader onChapterInfoDownloadFinished end");

	}

	@Override
	public void onNoNextChapter(PackageDownloadResult result) {
		service.log("downloadPackage CMPackageDownloader onNoChapter start");

		Intent intent = new Intent();
		intent.setPackage(service.getPackageName());
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("bookId", result.bookId);
		intent.putExtra("chapterId", result.chapterId);
		intent.putExtra("cmBookId", result.cmBookId);
		intent.putExtra("cmChpaterId", result.cmChapterId);
		// Unlike the chapter-loaded broadcast, this one also carries isObleTec set to true.
		intent.putExtra("isObleTec", true);
		intent.putExtra("status", 12);
		service.sendBroadcast(intent);

		service.log("downloadPackage CMPackageDownloader onNoChapter end");
	}

}
