/*
 * Downloads a whole book or one chapter through the ObleTec SDK, and reports download statistics
 * over HTTP. downloadPackage copies the request into a fresh result and looks for the book in the
 * local database. If the book is found and not tagged as a favorite, it starts an SDK read right
 * away. A chapter read may first post a chapter-list request (tag 5445). A book with no local
 * record, or one tagged as a favorite, first posts a book-detail request (tag 41);
 * NetResultHandler resumes from either reply. SDK calls run on InvokeThread and answer through the
 * handler fields. When the SDK is not ready, a token request is made first, and TokenHandler
 * replays the pending read. All handlers share result, callback and extras with this instance.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.chapter.ChapterLookup;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo2;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.util.HashMap;
import java.util.List;

/**
 * Downloads a book or a single chapter through the ObleTec SDK. Each downloadPackage call replaces
 * result, so one instance serves one download at a time.
 */
public class CMPackageDownloader {
    /**
     * Set only by initObleTec, once SDK init succeeds; never reset to false here.
     */
    private static boolean cmRegistered = false;
    
	/**
	 * Logs the new value and stores it; the only caller passes true.
	 */
	private static void setCmRegistered(boolean isCmRegister) {
		log("getCMRegisted flag = " + isCmRegister);
		cmRegistered = isCmRegister;
	}	

	/**
	 * Bundle from the last chapter-info message, stored by ChapterInfoHandler before it reads the
	 * chapter from it.
	 */
	Bundle extras;
	/**
	 * Created again on each downloadPackage call and bound to a NetResultHandler for that request;
	 * stays null until the first call.
	 */
	private HttpRequester httpRequester;
    PackageDownloadCallback callback;

	/**
	 * These handlers are built with no Looper argument, so they bind to the Looper of the thread
	 * that constructs the downloader. That thread must have one, and SDK replies are handled
	 * there.
	 */
	Handler tokenHandler = new TokenHandler(this);
	final Handler chapterInfoHandler = new ChapterInfoHandler(
			this);

	final Handler contentHandler = new ContentHandler(this);
	private Handler orderHandler = new OrderCheckHandler(this);

	/**
	 * Replaced by each downloadPackage call; the handlers read and fill it and pass it to
	 * callback.
	 */
	PackageDownloadResult result;
	
	/**
	 * Reads a per-book fee type from app preferences, stored under a key built as "feetypebookid_"
	 * plus the book id. A stored "7" gives 7, while a missing, empty or non-numeric value such as
	 * "abc" gives the default 13.
	 */
	private int getFeeType(String bookid) {
		String type;
		int feetype = 13;
		log("getfeetype:start");
		type = ReadingJoyApp.sysInfo.getString("feetypebookid_" + bookid, null);
			if (type != null && !type.equals("")) {
				log("getfeetype: type != null && !type.equals(\"\")");
				try {
					feetype = Integer.valueOf(type);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		log("getfeetype:end");
		return feetype;
	}


	/**
	 * Asks the SDK for one chapter only when an access token exists and the SDK is registered.
	 * Otherwise it initialises the SDK and requests a token, and the chapter is fetched later by
	 * TokenHandler.
	 */
	void readChapterContent(String cmBookId, String cmChapterId,
			Handler handler) {
		log("readChapterContent start");
		log("readChapterContent isCMRegisted = " + cmRegistered
				+ " ObleTec.mSDK_access_token = "
				+ (ObleTec.mSDK_access_token == null ? "null" : "***"));
		if (ObleTec.mSDK_access_token != null && isCMRegistered()) {
			log("readChapterContent download chapter");
			HashMap params = new HashMap();
			params.put("contentId", cmBookId);
			params.put("chapterId", cmChapterId);
			invokeCMAction(params, Action.getChapterInfo, handler);
		} else {
			log("readChapterContent ObleTec.mSDK_access_token == null");
			initObleTec();
			// TokenHandler replays getChapterInfo using result.cmBookId and result.cmChapterId,
			// not these arguments, so callers keep result in step before calling.
			result.subscribeTag = "subscribe_chapter";
			requestAccessToken(tokenHandler);
		}
		log("readChapterContent: readChapterContent end");
	}

	/**
	 * Drops empty messages; the equals call on the literal is false for null, and the second check
	 * then stops a null message.
	 */
	static void log(String msg) {
		if (!"".equals(msg) && msg != null) {
			ReadingJoyApp.logService.log("[COMMON]",
					"[DEBUG]", "CMPackageDownloader " + msg, false);
		}
	}

	/**
	 * Builds a statistics URL and sends it with tag 5450. For book 123 the URL becomes
	 * base?counter_id=...download.full&<common query>&book_id=123, because the base has no '?'.
	 */
	final void reportBookDownload(String book_id) {
		StringBuffer url = new StringBuffer(
				"http://s.bookapp.example/mobile/reader/statistics");
		if (url.toString().contains("?")) {
			url.append("&");
			url.append("counter_id=com.readingjoy.reader.book.download.full&");
		} else {
			url.append("?");
			url.append("counter_id=com.readingjoy.reader.book.download.full&");
		}
		url.append(BookApiUtils.buildQueryString(ReadingJoyApp.app,
				""));
		url.append("&");
		url.append("book_id=" + book_id);

		httpRequester.getChecked(url.toString(), 5450);
	}

	/**
	 * Same URL scheme as reportBookDownload, with extra chapter_id and price parameters;
	 * ChapterInfoHandler sends price "0" after a chapter loads.
	 */
	final void reportChapterStatistic(String bookid, String chapterId,
			String counter_id, String price) {
		StringBuffer url = new StringBuffer(
				"http://s.bookapp.example/mobile/reader/statistics");
		if (url.toString().contains("?")) {
			url.append("&");
			url.append("counter_id=" + counter_id + "&");
		} else {
			url.append("?");
			url.append("counter_id=" + counter_id + "&");
		}
		url.append(BookApiUtils.buildQueryString(ReadingJoyApp.app,
				""));
		url.append("&");
		url.append("book_id=" + bookid);
		url.append("&");
		url.append("chapter_id=" + chapterId);
		url.append("&");
		url.append("price=" + price);
		httpRequester.getChecked(url.toString(), 5450);

	}

	/**
	 * Does nothing while the app object is null. On ParamsErrorException the registered flag keeps
	 * its earlier value, so callers still see the SDK as not ready.
	 */
	public static void initObleTec() {
		if (ReadingJoyApp.app != null) {
			SDKProperties sdkProperties = new SDKProperties(
					"CM_HOST_NAME",
					"CM_HOST_PASSWORD",
					"CM_ACCESS_CONSOLE_ID",
					"http://s.bookapp.example");
			try {
				ObleTec.getInstance().init(ReadingJoyApp.app, sdkProperties);
				setCmRegistered(true);
			} catch (ParamsErrorException e) {
				log("cmChapterRead: catch e = " + e);
				e.printStackTrace();
			}
		}
	}

	public static boolean isCMRegistered() {
		log("getCMRegisted12 isCMRegisted = " + cmRegistered);
		return cmRegistered;
	}

	/**
	 * Uses the current user id as uid and nickname, and as the account with a fixed domain suffix
	 * appended. The SDK answers to handler, which reads the isSuccess flag from the message
	 * bundle.
	 */
	final void requestAccessToken(Handler handler) {
		log("accessToken start");
		HashMap params = new HashMap();
		String uid = UserPrefs.getUSER();
		log("accessToken userid = " + uid);
		String account = uid + "@obletec.com";
		params.put("uid", uid);
		params.put("account", account);
		params.put("nickname", uid);
		invokeCMAction(params, Action.access_token, handler);
		log("accessToken end");
	}

	/**
	 * Whole-book counterpart of readChapterContent. Its fallback tags result with
	 * "subscribe_downlad" so that TokenHandler replays downloadContent.
	 */
	final void readContent(String cmBookId, Handler handler) {
		log("readContent start");
		log("readContent isCMRegisted = " + cmRegistered
				+ " ObleTec.mSDK_access_token = "
				+ (ObleTec.mSDK_access_token == null ? "null" : "***"));
		if (ObleTec.mSDK_access_token != null && isCMRegistered()) {
			log("readContent download all");
			HashMap params = new HashMap();
			params.put("contentId", cmBookId);
			invokeCMAction(params, Action.downloadContent, handler);
		} else {
			log("readContent ObleTec.mSDK_access_token == null");
			initObleTec();
			result.subscribeTag = "subscribe_downlad";
			requestAccessToken(tokenHandler);
		}
		log("readContent end");
	}

	/**
	 * Returns null when no local record exists for this user and book. Otherwise it copies the
	 * list entry into a BookInfo whose feeType comes from getFeeType.
	 */
	private BookInfo getBookInfoFromDB(Context context, String bookId) {
		log("getBookInfoFromDB:start");
		BookInfo book = null;
		log("getBookInfoFromDB:!MemberMgr.getMemberInfo(Userinfor.getUSER()).isSubscribed");
		BookListInfo bookList = new BookDao().getSortedBookById(context, bookId, UserPrefs.getUSER());
		if (bookList != null) {
			log("getBookInfoFromDB:bookList != null");
			book = new BookInfo();
			book.bookId = bookList.bookId;
			book.name = bookList.name;
			book.author = bookList.author;
			book.status = bookList.bookStatus;
			book.feeType = getFeeType(bookId);
			book.icon = bookList.icon;
			log("getBookInfoFromDB book.status=" + book.status + " bookList.icon = " + bookList.icon
					+ "bookid" + book.bookId + "name" + book.name);
		}
		log("getBookInfoFromDB:end");
		return book;
	}

	/**
	 * Sends the SDK order check for the chapter to orderHandler; ChapterInfoHandler calls it when
	 * the SDK reports code 2016.
	 */
	final void canDownloadNextChapter(String cmBookId, String cmChapterId) {
		log("canDownloadNextChapter start");
		ObleTec.getInstance().checkAgentOrder(cmBookId, cmChapterId,
				orderHandler);
		log("canDownloadNextChapter end");
	}

	/**
	 * Posts to the main looper, so the handlers can show a toast whatever thread they run on.
	 */
	final void showToast(Context context, String str) {
		Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new ToastRunnable(this, context, str));
	}

	/**
	 * Broadcasts status 11 for result.bookId, only to this app's own package; each chapter-info
	 * and token message ends with this call.
	 */
	public void sendDownloadBroadcast(Context context) {
		log("getContentHandler dismissLoading");
		if (context != null) {
			Intent progressIntent = new Intent();
			progressIntent.setPackage(context.getPackageName());
			progressIntent.putExtra("bookId", result.bookId);
			progressIntent.putExtra("status", 11);
			progressIntent.setAction("action.cn.iyd.book.download");
			context.sendBroadcast(progressIntent);
		}
	}

	/**
	 * pInfo must not be null: it is dereferenced after the guarded copy. The callback is kept on
	 * the instance for the handlers to use.
	 */
	public void downloadPackage(final Context context,
			final DownloadRequest pInfo, final PackageDownloadCallback callback) {
		log("downloadPackage: start");
		this.callback =  callback;
		// A reply from an earlier request that arrives after this line writes into the new result.
		result = new PackageDownloadResult();
		if (pInfo != null) {
			result.bookId = pInfo.bookId;
			result.cmBookId = pInfo.cmBookId;
			result.isDownloadAllChapter = pInfo.isDownloadAllChapter;
			result.chapterId = pInfo.chapterId;
			result.cmChapterId = pInfo.cmChapterId;
			result.isBeginPage = pInfo.isBeginPage;
			result.refParam = pInfo.refParam;
			log("downloadPackage: pInfo != null bookId: " + result.bookId
					+ "cmBookId:" + result.cmBookId + "cmChapterId:"
					+ result.cmChapterId + "chapterId:" + result.chapterId);
		}

		pInfo.bookInfo = getBookInfoFromDB(ReadingJoyApp.app, pInfo.bookId);
		if (pInfo.bookInfo != null) {
			log("downloadPackage: pInfo.bookInfo != null");
			result.bookInfo = pInfo.bookInfo;
		}
        // The reply handler also holds pInfo, so chapter ids found later are written back to the
        // caller's request.
        httpRequester = new HttpRequester(context,
                new NetResultHandler(this, Looper.getMainLooper(), callback, pInfo, context));
		
		// A local book that is not tagged as a favorite goes straight to the SDK or the chapter
		// lookup; any other case fetches book detail first (tag 41).
		if (pInfo.bookInfo != null
				&& !pInfo.bookInfo.status.equals(BookTransformer.favoriteTag)) {
			log("downloadPackage: else");
			HashMap params = new HashMap();

			if (pInfo.isDownloadAllChapter) {
				readContent(pInfo.cmBookId, contentHandler);
			} else {
				// When the flags match none of these branches, or cmChapterId is empty, no request
				// starts and callback is never called.
				if (pInfo.isBeginPage && !TextUtils.isEmpty(pInfo.cmChapterId)) {
					log("downloadPackage: pInfo.isEndPage = " + pInfo.isEndPage
							+ " pInfo.isBeginPage = " + pInfo.isBeginPage+"pInfo.chapterId"+pInfo.chapterId);
					// 获取当前页的下一章
					ChapterInfo2 info = ChapterLookup.findChapter(
							pInfo.bookId, pInfo.chapterId);
					// A miss posts the chapter-list request with tag 5445; NetResultHandler then
					// repeats the lookup against the refreshed cache.
					if (info == null) {// 无数据，请求http
						List chapterParams = BookApiUtils
								.buildChapterParams(pInfo.bookId,
										pInfo.chapterId, 30);
						chapterParams = BookApiUtils.appendRefParam(chapterParams, pInfo.refParam);
						Log.v("baobiao",
								BookManager.buildLogTag("baobiao") + "\nref="
										+ pInfo.refParam + "\n=========================");
						httpRequester.httpPost(
								"http://z.bookapp.example/mobile/serverx/android/5.8", chapterParams,
								5445);
					} else if (!TextUtils.isEmpty(info.cmChapterId)) {// 如果有数据，则直接调用下载接口
						// result and pInfo both get the found ids, so a token retry and later
						// handler code work on the same chapter.
						result.chapterId =  pInfo.chapterId = info.chapterId; 
						result.cmChapterId = pInfo.cmChapterId = info.cmChapterId; 
						readChapterContent(pInfo.cmBookId, pInfo.cmChapterId,
								chapterInfoHandler);
					}
				} else if (pInfo.isEndPage && !TextUtils.isEmpty(pInfo.cmChapterId)) {
					log("downloadPackage: pInfo.isEndPage = " + pInfo.isEndPage
							+ " pInfo.isBeginPage = " + pInfo.isBeginPage);
					ChapterInfo2 info = ChapterLookup.findChapter(
							pInfo.bookId, pInfo.chapterId);
					if (info == null) {// 无数据，请求http
						List chapterParams = BookApiUtils
								.buildChapterParams(pInfo.bookId,
										pInfo.chapterId, 30);
						chapterParams = BookApiUtils.appendRefParam(chapterParams, pInfo.refParam);
						Log.v("baobiao",
								BookManager.buildLogTag("baobiao") + "\nref="
										+ pInfo.refParam + "\n=========================");
						httpRequester.httpPost(
								"http://z.bookapp.example/mobile/serverx/android/5.8", chapterParams,
								5445);
					} else if (!TextUtils.isEmpty(info.cmChapterId)) {// 如果有数据，则直接调用下载接口
						result.chapterId = pInfo.chapterId = info.chapterId; 
						result.cmChapterId = pInfo.cmChapterId =  info.cmChapterId; 
						readChapterContent(pInfo.cmBookId, pInfo.cmChapterId,
								chapterInfoHandler);
					}
				} else if (pInfo.isDownloadCurChapter
						&& !TextUtils.isEmpty(pInfo.cmChapterId)) {
					log("downloadPackage: pInfo.isDownloadCurChapter == true");
					readChapterContent(pInfo.cmBookId, pInfo.cmChapterId,
							chapterInfoHandler);
				} else if (!pInfo.isDownloadCurChapter && !TextUtils.isEmpty(pInfo.cmChapterId)) {
					log("downloadPackage: pInfo.isDownloadCurChapter == false pInfo.bookId = "
							+ pInfo.bookId+"pInfo.chapterId"+pInfo.chapterId);
					ChapterInfo2 info = ChapterLookup.findChapter(
							pInfo.bookId, pInfo.chapterId);
					if (info == null) {
						log("downloadPackage: isDownloadCurChapter == false nextChapter == null");
						List chapterParams = BookApiUtils
								.buildChapterParams(pInfo.bookId,
										pInfo.chapterId, 30);

						chapterParams = BookApiUtils.appendRefParam(chapterParams, pInfo.refParam);
						Log.v("baobiao",
								BookManager.buildLogTag("baobiao") + "\nref="
										+ pInfo.refParam + "\n=========================");
						httpRequester.httpPost(
								"http://z.bookapp.example/mobile/serverx/android/5.8", chapterParams,
								5445);
					} else if (!TextUtils.isEmpty(info.cmChapterId)) {// 如果有数据，则直接调用下载接口
						log("downloadPackage: isDownloadCurChapter == false nextChapter != null chapterId = "
								+ info.chapterId + " cmChapterId = " + info.cmChapterId);
						result.chapterId =  pInfo.chapterId =  info.chapterId; 
						result.cmChapterId =  pInfo.cmChapterId = info.cmChapterId; 
						readChapterContent(pInfo.cmBookId, pInfo.cmChapterId,
								chapterInfoHandler);
					}
				} 

			}

		} else {
			// Book-detail request with tag 41; NetResultHandler picks a whole-book or chapter read
			// from the reply.
			log("downloadPackage: httpPost:tag=41");
			List requestParams = BookApiUtils.buildFileParams(
					pInfo.bookId);

			requestParams = BookApiUtils.appendRefParam(requestParams,
					pInfo.refParam);
			Log.v("baobiao", BookManager.buildLogTag("baobiao") + "\nref="
					+ pInfo.refParam + "\n=========================");
			httpRequester.httpPost(
					"http://z.bookapp.example/mobile/serverx/android/5.8",
					requestParams, 41);
		}
		log("downloadPackage: end");
	}

	/**
	 * Book-detail request (tag 41) for the current download; NetResultHandler resumes from its
	 * reply.
	 */
	final void requestBookInfo(String bookId) {
		// Depends on an earlier downloadPackage call for httpRequester and result, and reuses that
		// request's refParam.
		List requestParams = BookApiUtils.appendRefParam(BookApiUtils.buildFileParams(bookId),
				result.refParam);
		httpRequester.httpPost(
				"http://z.bookapp.example/mobile/serverx/android/5.8",
				requestParams, 41);
	}

	/**
	 * Starts a new thread for each call, because the SDK invoke blocks.
	 */
	void invokeCMAction(HashMap params, Action action, Handler handler) {
		new InvokeThread(this, action, params, handler).start();
	}

	/**
	 * Cancels only tag 41 requests; chapter-list requests and running SDK threads go on.
	 */
	public void cancelNetConnect() {
		log("cancelNetConnect:start");
		if (httpRequester != null) {
			log("cancelNetConnect:mNet != null");
			httpRequester.cancel(41);
		}
	}
}
