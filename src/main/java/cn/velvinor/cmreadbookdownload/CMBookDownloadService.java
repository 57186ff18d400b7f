/*
 * Takes book download commands from start intents, builds a package download request from their
 * extras, and hands it to a package downloader whose listener is given this service. Download and
 * unzip status callbacks are turned into broadcasts on "action.cn.iyd.book.download", limited to
 * this app's package, and each carries a "status" extra that receivers switch on. A successful
 * download starts a save step, and that step reports its own results through handleSaveStatus.
 * Per-book flags in BookDownLoadUtil are set when a whole-book download starts and cleared on
 * success or failure. All of them are wiped when the service is destroyed. Progress broadcasts
 * from downloading, pending and unzipping share one timestamp, so at most about one per second
 * goes out across all books.
 */
package cn.velvinor.cmreadbookdownload;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cmreadbookdownload.download.BookDownloader;
import cn.velvinor.cmreadbookdownload.download.DownloadResult;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.cmreadbookdownload.download2.DownloadRequest;
import cn.velvinor.cmreadbookdownload.cmreadbookpayer.CMBookPayer;
import cn.velvinor.cmreadbookdownload.cmreadbookpayer.PayInfo;
import cn.velvinor.cmreadbookdownload.save.BookSaver;
import cn.velvinor.cmreadbookdownload.save.SaveCallback;
import cn.velvinor.cmreadbookdownload.save.SaveInfo;
import cn.velvinor.cmreadbookdownload.save.SaveResult;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.user.UserPrefs;

public class CMBookDownloadService extends Service {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives the two chapter and
	 * content actions only while the service is alive.
	 */
	private BroadcastReceiver mainReceiver = new MainReceiver(this);
	/**
	 * Given to BookDownloader by startPackageDownload; downloadPackage does not use it.
	 */
	Handler mHandler = new ServiceHandler(this);
	/**
	 * Minimum gap between throttled progress broadcasts. For example, with a broadcast at t=10000,
	 * a progress call at 10600 is dropped and one at 11000 is sent.
	 */
	private static int progressIntervalMs = 1000;
	/**
	 * Starts at 0, so the first progress update after the service is created always passes the
	 * throttle check; success and failure broadcasts in handleSaveStatus also reset it.
	 */
	private long lastProgressTime = 0;

	
	
	@Override
	public void onCreate() {
		log("onCreate start");
		super.onCreate();
		log("onCreate end");

		// Registration comes after super.onCreate, so the receiver exists before any
		// onStartCommand delivers work.
		registerMainReceiver();
	}

	@Override
	public void onDestroy() {
		log("onDestroy start");
		unregisterMainReceiver();
		// Clears every per-book flag, including those of downloads that have not finished.
		BookDownLoadUtil.clearAll();
		super.onDestroy();
		log("onDestroy end");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log("onStartCommand start");

		// The system can restart a service with a null intent; in that case nothing is downloaded
		// and only the default start mode is returned.
		if (intent == null) {
			log("onStartCommand intent = null");
			return super.onStartCommand(intent, flags, startId);
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			log("onStartCommand bundle = null");
			return super.onStartCommand(intent, flags, startId);
		}

		String bookId = bundle.getString("bookId");

		DownloadRequest request = new DownloadRequest();
		// A missing "ref" becomes an empty string, while the other string extras stay null when
		// absent.
		request.refParam = bundle.getString("ref") == null ? "" : bundle.getString("ref");
		request.bookId = bookId;
		request.cmBookId = bundle.getString("cmBookId");
		// Null when the book is not in the local database for the current user; the request is
		// still sent.
		request.bookInfo = getBookInfoFromDB(bookId);
		// Missing boolean extras read as false and a missing "order" reads as 0.
		request.isDownloadAllChapter = bundle.getBoolean("isDownloadAllChapter");
		request.chapterId = bundle.getString("chapterId");
		request.cmChapterId = bundle.getString("cmChapterId");
		request.isEndPage = bundle.getBoolean("isEndPage");
        request.isBeginPage = bundle.getBoolean("isBeginPage",false);
		request.order = bundle.getInt("order");

		// Unlike the other flags, this one defaults to true when the extra is absent.
		request.isDownloadCurChapter = bundle.getBoolean("isDownloadCurChapter",true);
		
		log("mMainReceiver bookId: " + request.bookId 
				+ " cmBookId: " + request.cmBookId 
				+ " cmChapterId: " + request.cmChapterId 
				+ " chapterId: " + request.chapterId 
				+ " isDownloadAllChapter: " + request.isDownloadAllChapter
				+ " isEndPage: " + request.isEndPage
				+ " order: " + request.order 
				+ " isBeginPage: " + request.isBeginPage);

		// Marks the book as being downloaded in full; the flag is cleared later on download
		// failure or success and on either unzip outcome.
		if(request != null && request.isDownloadAllChapter){
			BookDownLoadUtil.setFlag(request.bookId, true);
		}
		
		// Runs for every start that has extras, even when "bookId" is absent.
		downloadPackage(request);

		log("onStartCommand end");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		log("onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		log("onUnbind");
		return super.onUnbind(intent);
	}

	
	
	private void registerMainReceiver() {
		log("registerMainBroadcastReceiver start");

		IntentFilter intentFilterMain = new IntentFilter();
		intentFilterMain.addAction("action.cn.iyd.cmChapter");
		intentFilterMain.addAction("action.cn.iyd.cmContent");
		// From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps away from this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mainReceiver, intentFilterMain, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mainReceiver, intentFilterMain);
		}

		log("registerMainBroadcastReceiver end");
	}

	private void unregisterMainReceiver() {
		log("unRegisterPayBoradcastReceiver");
		unregisterReceiver(mainReceiver);
	}

	/**
	 * Copies name, author and status fields from the sorted local record into a new BookInfo, and
	 * always sets feeType to 13; returns null when no record is found.
	 */
	private BookInfo getBookInfoFromDB(String bookId){
		log("getBookInfoFromDB:start");
		BookDao db = new BookDao();
		BookListInfo bookList = db.getSortedBookById(ReadingJoyApp.app,bookId,UserPrefs.getUSER());
		BookInfo bookInfo = null;
		if(bookList!=null){
			log("getBookInfoFromDB:bookList != null");
			bookInfo = new BookInfo();
			bookInfo.bookId = bookList.bookId;
			bookInfo.name = bookList.name;
			bookInfo.author = bookList.author;
			bookInfo.status = bookList.bookStatus;
			bookInfo.state = bookList.state;
			bookInfo.feeType = 13;

			log("getBookInfoFromDB id:" + bookInfo.bookId + "status" + bookInfo.status + "name" + bookInfo.name);
		}
	
		log("getBookInfoFromDB:end");
		return bookInfo;
	}



	/**
	 * Creates a new downloader for each request; the listener gets this service so results can
	 * come back here.
	 */
	void downloadPackage(DownloadRequest info) {
		log("downloadPackage  CMPackageDownloader start");
		CMPackageDownloader downloader = new CMPackageDownloader();
		downloader.downloadPackage(this, info, new PackageDownloadListener(this));
	}

	/**
	 * Takes the request type from the download package rather than download2, and drives
	 * BookDownloader with mHandler and a listener bound to this service.
	 */
	void startPackageDownload(final cn.velvinor.cmreadbookdownload.download.DownloadRequest info) {
		BookDownloader downloader = new BookDownloader();
		downloader.downloadBook(this, mHandler, info, new DownloadStatusListener(this));
	}

	

	final void log(String msg) {
		// Null and empty messages are dropped; "".equals(null) is false, so the null check still
		// applies.
		if (!"".equals(msg) && null != msg)
			ReadingJoyApp.logService.write("[COMMON]", "[DEBUG]", "CMBookDownloadService " + msg, false);
	}

	final void showToast(final String msg) {
		// Posting to the main looper lets callers on any thread show a toast.
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, msg));
	}

	/**
	 * Maps request fields onto PayInfo: isDownloadAllChapter goes to isPaid, isPurchased to
	 * isDownloadReady, subscribeTag to flag, payType to fee and autoSubscribe to isContinue; the
	 * shared CMBookPayer instance does the payment.
	 */
	final void payBook(DownloadRequest request) {
		log("payBook start");
		PayInfo payinfo = new PayInfo();
		payinfo.bookId = request.bookId;
		payinfo.contentId = request.cmBookId;
		payinfo.bookInfo = request.bookInfo;
		payinfo.isPaid = request.isDownloadAllChapter;
		payinfo.chapterId = request.chapterId;
		payinfo.contentChapterId = request.cmChapterId;
		payinfo.isDownloadReady = request.isPurchased;
		payinfo.flag = request.subscribeTag;
		payinfo.fee = request.payType;
		payinfo.isBeginPage = request.isBeginPage;
		payinfo.isContinue = request.autoSubscribe;

		CMBookPayer payer = CMBookPayer.getInstance();
		payer.payBook(this, payinfo);
		log("payBook end");
	}

	/**
	 * Result status 1 broadcasts status 0, and 2 broadcasts status 1; both clear the book's two
	 * flags. Status 0 sends a throttled status 3, and other values only log.
	 */
	void handleSaveStatus(SaveResult result) {
		log("onSaveFinished status: " + result.status);
		switch (result.status){
		case 1:
			log("onSaveFinished STATE_UNZIP_SUCCESS");
			BookDownLoadUtil.setFlag(result.bookId, false);
			BookDownLoadUtil.putBoolValue(result.bookId, false);
			{
				log("onSaveProgress broadcast ");
				// Success and failure are always broadcast, but they still reset the timestamp, so
				// an unzip progress arriving within the next second is suppressed.
				lastProgressTime = System.currentTimeMillis();

				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", result.bookId);
				intent.putExtra("cmBookId", result.cmBookId);
				intent.putExtra("chapterId", result.chapterId);
				intent.putExtra("cmChapterId", result.cmChapterId);
				intent.putExtra("progress", result.progress);
				intent.putExtra("status", 0);
				sendBroadcast(intent);
			}
			break;
		case 2:
			log("onSaveFinished STATE_UNZIP_FAIL");
			BookDownLoadUtil.setFlag(result.bookId, false);
			BookDownLoadUtil.putBoolValue(result.bookId, false);
			{
				log("onSaveProgress broadcast ");
				lastProgressTime = System.currentTimeMillis();

				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", result.bookId);
				intent.putExtra("cmBookId", result.cmBookId);
				intent.putExtra("chapterId", result.chapterId);
				intent.putExtra("cmChapterId", result.cmChapterId);
				intent.putExtra("progress", result.progress);
				intent.putExtra("status", 1);
				sendBroadcast(intent);
			}
			break;
		case 0:
			log("onSaveFinished STATE_UNZIPING");
			// Example: if the last broadcast was 400 ms ago, this progress update is skipped
			// without any broadcast or timestamp change.
			if (System.currentTimeMillis() - lastProgressTime >= progressIntervalMs) {
				log("onSaveProgress broadcast ");
				lastProgressTime = System.currentTimeMillis();

				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", result.bookId);
				intent.putExtra("cmBookId", result.cmBookId);
				intent.putExtra("chapterId", result.chapterId);
				intent.putExtra("cmChapterId", result.cmChapterId);
				intent.putExtra("progress", result.progress);
				intent.putExtra("status", 3);
				sendBroadcast(intent);
			}
			break;
		default:
			break;
		}

		log("onSaveFinished end");
	}

	/**
	 * Status 1 and status 4 each send a throttled broadcast with status 2, with the raw value in
	 * "downloadState". Status 3 sends 1, status 5 sends 14, status 0 sends 4, and status 2 sends
	 * 15 and then starts saving. Other values only log.
	 */
	void handleDownloadStatus(DownloadResult result) {

		log("onDownloadFinished start status:" + result.status);
		switch (result.status){
		case 1:
			log("onDownloadFinished STATE_DOWNLOADING");
			if (System.currentTimeMillis() - lastProgressTime >= progressIntervalMs) {
				lastProgressTime = System.currentTimeMillis();
				
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", result.bookId);
				intent.putExtra("cmBookId", result.cmBookId);
				intent.putExtra("chapterId", result.chapterId);
				intent.putExtra("cmChapterId", result.cmChapterId);
				intent.putExtra("totalSize", result.bytesDownloaded);
				intent.putExtra("bitPerSec", result.totalBytes);
				intent.putExtra("progress", result.progress);
				intent.putExtra("downloadState", result.status);
				intent.putExtra("complete", result.startTime);
				intent.putExtra("msg", result.statusMessage);
				intent.putExtra("status", 2);
				sendBroadcast(intent);
			}

			break;
		case 4:
			log("onDownloadFinished STATE_DOWNLOAD_PENDING");

			if (System.currentTimeMillis() - lastProgressTime >= progressIntervalMs) {
				lastProgressTime = System.currentTimeMillis();

				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", result.bookId);
				intent.putExtra("cmBookId", result.cmBookId);
				intent.putExtra("chapterId", result.chapterId);
				intent.putExtra("cmChapterId", result.cmChapterId);
				intent.putExtra("totalSize", result.bytesDownloaded);
				intent.putExtra("bitPerSec", result.totalBytes);
				intent.putExtra("progress", result.progress);
				intent.putExtra("downloadState", result.status);
				intent.putExtra("complete", result.startTime);
				intent.putExtra("msg", result.statusMessage);
				intent.putExtra("status", 2);
				sendBroadcast(intent);
			}
			break;
		case 3:
			log("onDownloadFinished STATE_DOWNLOAD_FAIL");

			// Failure is sent without throttling and leaves lastProgressTime unchanged; only
			// setFlag is cleared here, not the putBoolValue entry.
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", result.bookId);
			intent.putExtra("cmBookId", result.cmBookId);
			intent.putExtra("chapterId", result.chapterId);
			intent.putExtra("cmChapterId", result.cmChapterId);
			intent.putExtra("msg", result.statusMessage);

			BookDownLoadUtil.setFlag(result.bookId, false);

			intent.putExtra("status", 1);
			sendBroadcast(intent);
			break;
		case 5:

			log("onDownloadFinished STATE_DOWNLOAD_RETRY");

			// Reuses the intent variable declared in case 3, since all cases share one switch
			// scope; it is always assigned before use.
			intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", result.bookId);
			intent.putExtra("cmBookId", result.cmBookId);
			intent.putExtra("chapterId", result.chapterId);
			intent.putExtra("cmChapterId", result.cmChapterId);
			intent.putExtra("downloadId", result.downloadId);
			intent.putExtra("bookInfo", result.bookInfo);
			intent.putExtra("status", 14);
			sendBroadcast(intent);
			break;
		case 2:
			log("onDownloadFinished STATE_DOWNLOAD_SUCCESS");
			SaveInfo info = new SaveInfo();
			info.bookId = result.bookId;
			info.cmBookId = result.cmBookId;
			info.chapterId = result.chapterId;
			info.cmChapterId = result.cmChapterId;
			info.bookInfo = result.bookInfo;
			info.filePath = result.filePath;
			info.autoBuy = result.autoBuy;
			info.order = result.order;
			
			// The download flag is cleared and the bool value is set to true; handleSaveStatus
			// sets that value back to false when the save succeeds or fails.
			BookDownLoadUtil.setFlag(result.bookId, false);
			BookDownLoadUtil.putBoolValue(info.bookId, true);

			Intent intentCartoon = new Intent();
			intentCartoon.setPackage(getPackageName());
			intentCartoon.setAction("action.cn.iyd.book.download");
			intentCartoon.putExtra("bookId", result.bookId);
			intentCartoon.putExtra("cmBookId", result.cmBookId);
			intentCartoon.putExtra("chapterId", result.chapterId);
			intentCartoon.putExtra("cmChapterId", result.cmChapterId);
			intentCartoon.putExtra("status", 15);
			// Status 15 is broadcast before the save begins, so receivers learn of the finished
			// download before any unzip status.
			sendBroadcast(intentCartoon);
			
			SaveCallback cb= new SaveListener(this);
			BookSaver saver = new BookSaver();
			// A new BookSaver is used per download; SaveListener gets this service so save results
			// can come back here.
			saver.saveBook(this, info, cb);
			
			break;
		case 0:

			log("onDownloadFinished STATE_DOWNLOAD_START");
			
			// Reuses the shared switch-scoped intent variable and carries downloadId and bookInfo,
			// as case 5 does.
			intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", result.bookId);
			intent.putExtra("cmBookId", result.cmBookId);
			intent.putExtra("chapterId", result.chapterId);
			intent.putExtra("cmChapterId", result.cmChapterId);
			intent.putExtra("downloadId", result.downloadId);
			intent.putExtra("bookInfo", result.bookInfo);
			intent.putExtra("status", 4);
			sendBroadcast(intent);
			
			break;
		default:
			break;
		}
		log("onDownloadFinished end ");
	}

	

}
