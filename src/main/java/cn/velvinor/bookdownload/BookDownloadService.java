/*
 * Runs book downloads as a started Android service: onStartCommand reads the request extras and
 * starts either a single-chapter download or a package download, and the package-private callbacks
 * below then lead on to payment, whole-book or per-URL downloads and saving. Each stage reports by
 * sending a broadcast limited to this app's package on action.cn.iyd.book.download or
 * action.cn.iyd.pay, carrying the bookId and an integer status. Chapter URLs wait in
 * chapterUrlQueue; downloadBookInQueue takes one per call and onSaveFinished calls it again unless
 * the save was a whole book, so a run moves one URL at a time. The queue and the current* fields
 * are shared by the whole run, so a new request replaces them for any run already in progress.
 */
package cn.velvinor.bookdownload;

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
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.chapter.ChapterDownloader;
import cn.velvinor.bookdownload.chapter.DownloadInfo;
import cn.velvinor.bookdownload.download.BookDownloadInfo;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.bookdownload.order.BookPayer;
import cn.velvinor.bookdownload.order.PayInfo;
import cn.velvinor.bookdownload.order.PayResult;
import cn.velvinor.bookdownload.pkg.PackageDownloadInfo;
import cn.velvinor.bookdownload.pkg.PackageDownloader;
import cn.velvinor.bookdownload.save.BookSaver;
import cn.velvinor.bookdownload.save.SaveInfo;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Not bindable (onBind returns null), so it is only driven through startService intents and
 * through the package-private methods that the adapter, handler and receiver classes built with
 * this instance can call.
 */
public class BookDownloadService extends Service {

	/** 当前书籍章节列表队列 */
	Queue chapterUrlQueue = new LinkedList();

	/**
	 * Book ids checked before every download, pay result and chapter callback; a hit makes that
	 * step return silently. onStartCommand removes a book's id so a new request for it is not
	 * blocked.
	 */
	LinkedList<String> cancelledBookIds = new LinkedList<String>();

	/**
	 * Book type of the run in progress; besides being stored, it is the fallback for
	 * currentSaveDir when the save directory is not chosen by subscription state.
	 */
	private int currentBookType = 0;
	/**
	 * Set only by onStartCommand for requests that are not whole-book; used as the bookId of every
	 * queued download and as the match key in payBook.
	 */
	private String currentBookId;
	private BookInfo currentBookInfo;
	/**
	 * Work directory for queued downloads: 1 for a subscribed user, 0 for others, or the book type
	 * when the request did not ask for subscription-based placement.
	 */
	private int currentSaveDir = 0;
	/**
	 * Minimum gap in milliseconds between throttled progress broadcasts; being static, it is
	 * shared by all instances.
	 */
	private static int progressInterval = 1000;

	/**
	 * One timestamp shared by download progress (statuses 1 and 4) and save progress, so within
	 * one second a save-progress broadcast also holds back the next download-progress broadcast.
	 */
	private long lastProgressTime = 0;

	/**
	 * Handed to every BookDownloader run; it is built during field initialisation, before onCreate
	 * runs.
	 */
	Handler mHandler = new ServiceHandler(BookDownloadService.this);

	/**
	 * Registered in onCreate and unregistered in onDestroy; it listens for the same two actions
	 * this service broadcasts.
	 */
	private BroadcastReceiver mainReceiver = new MainReceiver(BookDownloadService.this);

	/**
	 * 下载完整书籍
	 */
	private void downloadAllChapter(BookDownloadInfo bookDownloadInfo) {
		// Downloads a whole book from one URL; a notification id is added for the book first, and
		// it is removed again only on failure (onDownloadFinished status 3) or after a whole-book
		// save (onSaveFinished).
		log("downloadAllChapter start");
		BookDownLoadUtil.addNotificationId(bookDownloadInfo.bookId);
		new BookDownloader().downloadBook(BookDownloadService.this, mHandler,
				bookDownloadInfo, new QueueQuietAdapter(BookDownloadService.this));
		log("downloadAllChapter end");
	}

	/**
	 * Branches on result.status. For status 1 it branches on resultCode: 101 saves an already
	 * downloaded file, 102 starts either a whole-book download or the URL queue, and 103 downloads
	 * a package. Any other resultCode under status 1 sends no broadcast. Statuses 0 and 2 send a
	 * pay broadcast (1 and 0 respectively) followed by download status 11; any other status sends
	 * only download status 11.
	 */
	void onPayFinished(PayResult result) {
		log("onPayFinished start");
		SaveInfo saveInfo = new SaveInfo();
		log("onPayFinished  result.status = " + result.status);
		switch (result.status) {
		case 1: {
			log("onPayFinished STATUS_PAY_SUCCESS result.dataType = "
					+ result.resultCode);
			if (result.resultCode == 101) {
				// Each paid branch checks the cancel list on its own, so a book cancelled while
				// payment was running is neither saved nor downloaded.
				if (cancelledBookIds.contains(result.bookId)) {
					log("onPayFinished mCancleBookList  contains");
					return;
				}
				saveInfo.bookId = result.bookId;
				saveInfo.bookInfo = result.bookInfo;
				saveInfo.pathName = result.filePath;
				// Save directory rule used throughout: if downloadAll is set, the subscription
				// decides (subscribed gives 1, otherwise 0); if not, the result's bookType is used
				// directly. Example: downloadAll false and bookType 3 gives workDir 3.
				if (result.downloadAll) {
					if (SubscriptionManager
							.readSubscription(UserPrefs.getUSER()).subscribed) {
						log("onPayFinished member");
						currentSaveDir = 1;
					} else {
						log("onPayFinished normal");
						currentSaveDir = 0;
					}
				} else {
					log("onPayFinished result.saveDirByMemberState else");
					currentSaveDir = result.bookType;
				}
				saveInfo.workDir = currentSaveDir;
				saveBook(saveInfo);
			} else if (result.resultCode == 102) {
				if (cancelledBookIds.contains(result.bookId)) {
					log("onPayFinished mCancleBookList  contains");
					return;
				}
				log("onPayFinished  BookPayer.TYPE_URL isAllChapterDownload = "
						+ result.vip);
				if (result.vip) {
					log("onPayFinished isAllChapterDownload");
					BookDownloadInfo bookDownloadInfo = new BookDownloadInfo();
					bookDownloadInfo.bookId = result.bookId;
					bookDownloadInfo.bookInfo = result.bookInfo;
					bookDownloadInfo.vip = result.vip;
					bookDownloadInfo.position = result.position;
					bookDownloadInfo.bookType = result.bookType;
					// Requires chapterList to hold at least one entry; only the first URL is used
					// for the whole-book download and the rest are ignored.
					bookDownloadInfo.url = result.chapterList[0];
					downloadAllChapter(bookDownloadInfo);
				} else {
					log("onPayFinished else");
					// Non-VIP URL results reuse the queue path: the shared current* fields are
					// overwritten, the queue is refilled with chapterList and the first URL starts
					// with paused set to true.
					currentBookInfo = result.bookInfo;
					currentBookType = result.bookType;
					if (result.downloadAll) {
						if (SubscriptionManager
								.readSubscription(UserPrefs.getUSER()).subscribed) {
							log("onPayFinished member");
							currentSaveDir = 1;
						} else {
							log("onPayFinished normal");
							currentSaveDir = 0;
						}
					} else {
						log("onPayFinished result.saveDirByMemberState else");
						currentSaveDir = currentBookType;
					}
					clearAddQueue(result.chapterList);
					downloadBookInQueue(true);
				}
			} else if (result.resultCode == 103) {
				if (cancelledBookIds.contains(result.bookId)) {
					log("onPayFinished mCancleBookList  contains");
					return;
				}
				PackageDownloadInfo pInfo = new PackageDownloadInfo();
				pInfo.bookId = result.bookId;
				pInfo.bookInfo = result.bookInfo;
				pInfo.orderParam = result.payMethod;
				pInfo.isMemberPack = result.vip;
				pInfo.autoPay = result.autoPay;
				pInfo.bookVersion = result.bookVersion;
				pInfo.position = result.position;
				pInfo.bookType = result.bookType;
				log("onPayFinished: TYPE_RENEW  isAllChapterDownload = "
						+ pInfo.isMemberPack);
				if (pInfo.isMemberPack) {
					// netTag is 158 for a member pack and 193 otherwise, copied on to
					// PackageDownloader; every request from onStartCommand uses 0 instead.
					pInfo.netTag = 158;
				} else {
					pInfo.netTag = 193;
				}
				log("onPayFinished: TYPE_RENEW  pInfo.netTag = " + pInfo.netTag);
				pInfo.extra = result.smsResult;
				pInfo.downloadAll = result.downloadAll;
				pInfo.downloadInfo = result.downloadInfo;
				pInfo.buyChapterId = result.chapterId;
				// Marked as the first package so failures report status 1 and later downloads are
				// flagged as paused.
				pInfo.isFirstPackage = true;
				downloadPackage(pInfo);
			}
			break;
		}
		case 0: {
			Intent intent = new Intent();
			// setPackage keeps both broadcasts inside this app; the pay broadcast is sent before
			// the download broadcast, so listeners for either action see the same order.
			intent.setPackage(getPackageName());
			intent.putExtra("bookId", result.bookId);
			intent.setAction("action.cn.iyd.pay");
			intent.putExtra("status", 1);
			BookDownloadService.this.sendBroadcast(intent);

			Intent intent_ = new Intent();
			intent_.setPackage(getPackageName());
			intent_.putExtra("bookId", result.bookId);
			intent_.putExtra("status", 11);
			intent_.setAction("action.cn.iyd.book.download");
			BookDownloadService.this.sendBroadcast(intent_);
			break;
		}
		case 2: {
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.putExtra("bookId", result.bookId);
			intent.setAction("action.cn.iyd.pay");
			intent.putExtra("status", 0);
			BookDownloadService.this.sendBroadcast(intent);

			Intent intent_ = new Intent();
			intent_.setPackage(getPackageName());
			intent_.putExtra("bookId", result.bookId);
			intent_.putExtra("status", 11);
			intent_.setAction("action.cn.iyd.book.download");
			BookDownloadService.this.sendBroadcast(intent_);
			break;
		}
		default: {
			Intent intent_ = new Intent();
			intent_.setPackage(getPackageName());
			intent_.putExtra("bookId", result.bookId);
			intent_.putExtra("status", 11);
			intent_.setAction("action.cn.iyd.book.download");
			BookDownloadService.this.sendBroadcast(intent_);
			break;
		}
		}
		log("onPayFinished end");
	}

	/**
	 * Saves a file that payment already produced, with progress reported through
	 * SaveProgressAdapter instead of the SaveStatusAdapter used after a download.
	 */
	private void saveBook(final SaveInfo saveInfo) {
		log("saveBook start");
		BookSaver.getInstance().saveBook(BookDownloadService.this, saveInfo,
				new SaveProgressAdapter(BookDownloadService.this));
		log("saveBook end");
	}

	private void downloadChapter(DownloadInfo downloadInfo) {
		log("downloadChapter start");
		// Returns without a broadcast when the book is cancelled, so callers get no failure status
		// in that case.
		if (cancelledBookIds.contains(downloadInfo.bookId)) {
			log("downloadChapter mCancleBookList contains");
			return;
		}
		ChapterDownloader chapterDownloader = ChapterDownloader.getInstance();
		chapterDownloader.downloadChapter(BookDownloadService.this,
				downloadInfo, new ChapterDownloadAdapter(BookDownloadService.this));
		log("downloadChapter end");
	}

	private void downloadPackage(PackageDownloadInfo pInfo) {
		log("downloadPackage start");
		// Same cancel check as downloadChapter; PackageDownloadAdapter receives the outcome of the
		// package download.
		if (cancelledBookIds.contains(pInfo.bookId)) {
			log("downloadPackage  mCancleBookList contains");
			return;
		}
		PackageDownloader.getInstance().downloadPackage(BookDownloadService.this,
				pInfo, new PackageDownloadAdapter(BookDownloadService.this));
		log("downloadPackage end");
	}

	/**
	 * Every log line is tagged with the service name so entries from this class can be picked out
	 * in the shared app log.
	 */
	final void log(String str) {
		ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]",
				"BookDownloadService " + str, false);
	}

	/**
	 * Posts to the main looper, so the toast is shown on the UI thread even when this is called
	 * from a download or save worker thread.
	 */
	final void showToast(String message) {
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(new ToastRunnable(this, message));
	}

	/**
	 * Turns BookDownloader state into broadcasts. Most branches pick one of two status codes from
	 * paused || vip: a first-package or whole-book download gets the first code, a later queued
	 * URL the second. Example: a failure with paused=true and vip=false broadcasts 1, and with
	 * both false broadcasts 5. A status outside 0 to 5 sends nothing.
	 */
	void onDownloadFinished(BookDownloadInfo info) {
		if (info.status == 0) {
			log("onDownloadFinished STATE_DOWNLOAD_START");
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", info.bookId);
			intent.putExtra("downloadId", info.downloadId);
			intent.putExtra("bookInfo", info.bookInfo);
			if (info.paused || info.vip) {
				log("onDownloadFinished mIsFirstPackge || info.isAllChapterDownload");
				intent.putExtra("status", 4);
			} else {
				intent.putExtra("status", 9);
			}
			sendBroadcast(intent);
		} else if (info.status == 5) {
			log("onDownloadFinished STATE_DOWNLOAD_RETRY");
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", info.bookId);
			intent.putExtra("downloadId", info.downloadId);
			intent.putExtra("status", 14);
			sendBroadcast(intent);
		} else if (info.status == 1) {
			// 下载中，按间隔广播进度
			if (System.currentTimeMillis() - lastProgressTime >= progressInterval) {
				lastProgressTime = System.currentTimeMillis();
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", info.bookId);
				intent.putExtra("totalSize", info.totalSize);
				intent.putExtra("bitPerSec", info.speed);
				intent.putExtra("progress", info.progress);
				intent.putExtra("downloadState", info.status);
				intent.putExtra("complete", info.completeSize);
				intent.putExtra("msg", info.msg);
				if (info.paused || info.vip) {
					intent.putExtra("status", 2);
				} else {
					intent.putExtra("status", 7);
				}
				sendBroadcast(intent);
			}
		} else if (info.status == 4) {
			log("onDownloadFinished STATE_DOWNLOAD_PENDING");
			// Same throttling and payload as status 1, including the same 2 or 7 codes, so
			// listeners cannot tell the two states apart by status alone; downloadState carries
			// the difference.
			if (System.currentTimeMillis() - lastProgressTime >= progressInterval) {
				lastProgressTime = System.currentTimeMillis();
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("action.cn.iyd.book.download");
				intent.putExtra("bookId", info.bookId);
				intent.putExtra("totalSize", info.totalSize);
				intent.putExtra("bitPerSec", info.speed);
				intent.putExtra("progress", info.progress);
				intent.putExtra("downloadState", info.status);
				intent.putExtra("complete", info.completeSize);
				intent.putExtra("msg", info.msg);
				if (info.paused || info.vip) {
					log("onDownloadFinished mIsFirstPackge || info.isAllChapterDownload");
					intent.putExtra("status", 2);
				} else {
					intent.putExtra("status", 7);
				}
				sendBroadcast(intent);
			}
		} else if (info.status == 3) {
			log("onDownloadFinished STATE_DOWNLOAD_FAIL");
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", info.bookId);
			intent.putExtra("msg", info.msg);
			// A failure clears the book's flag and notification id before broadcasting; queued
			// URLs are not advanced, so the run stops here.
			BookDownLoadUtil.setFlag(info.bookId, false);
			if (info.paused || info.vip) {
				log("onDownloadFinished mIsFirstPackge || info.isAllChapterDownload");
				intent.putExtra("status", 1);
			} else {
				intent.putExtra("status", 5);
			}
			BookDownLoadUtil.removeNotificationId(info.bookId);
			sendBroadcast(intent);
		} else if (info.status == 2) {
			log("onDownloadFinished STATE_DOWNLOAD_SUCCESS");
			SaveInfo saveInfo = new SaveInfo();
			saveInfo.bookId = info.bookId;
			saveInfo.bookInfo = info.bookInfo;
			saveInfo.pathName = info.filePath;
			saveInfo.workDir = info.bookType;
			// vip becomes flagSaved and paused becomes flagPending; onSaveFinished uses these two
			// flags to decide whether to stop, report the first package or go on with the queue.
			saveInfo.flagSaved = info.vip;
			saveInfo.flagPending = info.paused;
			BookDownLoadUtil.putBoolValue(saveInfo.bookId, true);
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", info.bookId);
			intent.putExtra("msg", info.msg);
			intent.putExtra("status", 15);
			// Status 15 is broadcast before the save starts, so listeners learn the download
			// succeeded even if the save later fails through onSaveFail.
			sendBroadcast(intent);
			BookSaver.getInstance().saveBook(BookDownloadService.this, saveInfo,
					new SaveStatusAdapter(BookDownloadService.this));
		}
		log("onDownloadFinished end ");
	}

	/**
	 * Same one-second throttle as download progress and sharing its timestamp; reports 3 for a
	 * first-package or whole-book save and 8 otherwise.
	 */
	void onSaveProgress(SaveInfo info) {
		if (System.currentTimeMillis() - lastProgressTime >= progressInterval) {
			log("onSaveProgress broadcast ");
			lastProgressTime = System.currentTimeMillis();
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.setAction("action.cn.iyd.book.download");
			intent.putExtra("bookId", info.bookId);
			intent.putExtra("progress", info.progress);
			if (info.flagPending || info.flagSaved) {
				intent.putExtra("status", 3);
			} else {
				intent.putExtra("status", 8);
			}
			sendBroadcast(intent);
		}
	}

	/**
	 * After the current chapter is fetched, the queue is reset to that one downloadUrl and started
	 * as a first package, so its save reports status 0. Note that the download flag is set on
	 * currentBookId, not info.bookId.
	 */
	void onChapterDownloadFinished(DownloadInfo info) {
		log("onChapterDownloadFinished start");
		if (cancelledBookIds.contains(info.bookId)) {
			log("onChapterDownloadFinished mCancleBookList contains");
			return;
		}
		BookDownLoadUtil.setFlag(currentBookId, true);
		currentBookInfo = info.bookInfo;
		currentBookType = info.workDir;
		// Same save directory rule as onPayFinished, keyed here on needsSync, which onStartCommand
		// fills from the saveDirByMemberState extra.
		if (info.needsSync) {
			if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
				log("onChapterDownloadFinished member");
				currentSaveDir = 1;
			} else {
				log("onChapterDownloadFinished normal");
				currentSaveDir = 0;
			}
		} else {
			log("onChapterDownloadFinished info.saveDirByMemberState false");
			currentSaveDir = currentBookType;
		}
		// Any URLs still queued from an earlier run are dropped here, because clearAddQueue
		// empties the queue before adding.
		clearAddQueue(new String[] { info.downloadUrl });
		downloadBookInQueue(true);

		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.putExtra("bookId", info.bookId);
		intent.putExtra("status", 4);
		intent.setAction("action.cn.iyd.book.download");
		sendBroadcast(intent);
		log("onChapterDownloadFinished end");
	}

	/**
	 * Second step after a package download: a member pack downloads the whole book from urls[0],
	 * otherwise urls become the queue. Both paths set the book flag and broadcast status 4 with
	 * bookInfo, unless the book is cancelled.
	 */
	void downloadBook(PackageDownloadInfo info) {
		log("downloadBook  PackageDownloadInfo start");
		if (cancelledBookIds.contains(info.bookId)) {
			log("downloadBook  mCancleBookList contains");
			return;
		}
		if (info.isMemberPack) {
			log("downloadBook  isAllChapterDownload");
			BookDownloadInfo bookDownloadInfo = new BookDownloadInfo();
			bookDownloadInfo.bookId = info.bookId;
			bookDownloadInfo.bookInfo = info.bookInfo;
			bookDownloadInfo.vip = info.isMemberPack;
			bookDownloadInfo.position = info.position;
			// Requires urls to have at least one entry when isMemberPack is true.
			bookDownloadInfo.url = info.urls[0];
			// isFirstPackage is stored as paused, so the later progress, failure and save
			// broadcasts use the first-package codes.
			bookDownloadInfo.paused = info.isFirstPackage;
			if (info.downloadAll) {
				log("downloadBook  saveDirByMemberState");
				if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
					log("downloadBook  member");
					// For a member pack the save directory goes into bookDownloadInfo.bookType,
					// not currentSaveDir, so the shared queue settings stay untouched.
					bookDownloadInfo.bookType = 1;
				} else {
					log("downloadBook  normal");
					bookDownloadInfo.bookType = 0;
				}
			} else {
				log("downloadBook  else saveDirByMemberState");
				bookDownloadInfo.bookType = info.bookType;
			}
			BookDownLoadUtil.setFlag(info.bookId, true);
			downloadAllChapter(bookDownloadInfo);
		} else {
			log("downloadBook  isAllChapterDownload else");
			BookDownLoadUtil.setFlag(info.bookId, true);
			currentBookInfo = info.bookInfo;
			currentBookType = info.bookType;
			if (info.downloadAll) {
				log("downloadBook  saveDirByMemberState");
				if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
					log("downloadBook  member");
					currentSaveDir = 1;
				} else {
					log("downloadBook  normal");
					currentSaveDir = 0;
				}
			} else {
				log("downloadBook  else saveDirByMemberState");
				currentSaveDir = currentBookType;
			}
			clearAddQueue(info.urls);
			// Only this path passes isFirstPackage on as-is; every other caller of
			// downloadBookInQueue passes true, or the post-save flag.
			downloadBookInQueue(info.isFirstPackage);
		}
		Intent intent_ = new Intent();
		intent_.setPackage(getPackageName());
		intent_.putExtra("bookId", info.bookId);
		intent_.putExtra("status", 4);
		intent_.putExtra("bookInfo", info.bookInfo);
		intent_.setAction("action.cn.iyd.book.download");
		sendBroadcast(intent_);
		log("downloadBook  end");
	}

	/**
	 * Empties the queue before checking tempList, so a null list still discards URLs from the
	 * previous run; downloadBookInQueue then finds nothing and broadcasts status 10.
	 */
	private void clearAddQueue(String[] tempList) {
		log("clearAddQueue start");
		chapterUrlQueue.clear();
		if (tempList == null) {
			log("clearAddQueue urls = null");
			return;
		}
		for (String curUrl : tempList) {
			chapterUrlQueue.add(curUrl);
		}
		log("clearAddQueue  end");
	}

	/**
	 * Reports a finished save, then either ends a whole-book run or moves the queue on. Status 0
	 * goes out for a whole-book or first-package save and 6 for a later queued URL; workDir is
	 * sent in each case.
	 */
	void onSaveFinished(SaveInfo info) {
		log(" onSaveFinished start");
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("bookId", info.bookId);
		if (info.flagSaved) {
			// 缓存整本书
			log(" onSaveFinished isAllChapterDownload  bookId = " + info.bookId);
			BookDownLoadUtil.removeNotificationId(info.bookId);
			intent.putExtra("status", 0);
		} else if (info.flagPending) {
			// 缓存首个packge
			log("onSaveFinished mIsFirstPackge bookId = " + info.bookId);
			// Reset before the queue call further down, so the next URL is downloaded with
			// paused=false. Example: the first package saves with status 0, and its successors
			// then report progress 7 and save 6.
			info.flagPending = false;
			intent.putExtra("status", 0);
		} else {
			log("onSaveFinished else   bookId = " + info.bookId);
			intent.putExtra("status", 6);
		}
		intent.putExtra("workDir", info.workDir);
		sendBroadcast(intent);
		// A whole-book save ends the run by clearing the flag; any other save pulls the next URL,
		// and when the queue is empty downloadBookInQueue broadcasts status 10.
		if (!info.flagSaved) {
			log("onSaveFinished !saveInfo.isAllChapterDownload");
			downloadBookInQueue(info.flagPending);
		} else {
			BookDownLoadUtil.setFlag(info.bookId, false);
		}
		log(" onSaveFinished end");
	}

	/**
	 * Chapter requests from onStartCommand always set isMemberBook to true, so a failure from that
	 * path reports status 1.
	 */
	void onChapterDownloadFail(DownloadInfo info) {
		log("onChapterDownloadFail start");
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("action.cn.iyd.book.download");
		if (info.isMemberBook) {
			log("onChapterDownloadFail mIsFirstPackge true");
			intent.putExtra("status", 1);
		} else {
			intent.putExtra("status", 5);
		}
		intent.putExtra("bookId", info.bookId);
		sendBroadcast(intent);
		log("onChapterDownloadFail end");
	}

	/**
	 * Drops the request unless it is a member pack or its bookId equals currentBookId. Example:
	 * currentBookId "A" and a non-member pack for "B" returns here; a member pack for "B" goes
	 * ahead.
	 */
	void payBook(PackageDownloadInfo info) {
		log("payBook start");
		if (info == null) {
			log("payBook info==null");
			return;
		}
		if (!info.isMemberPack
				&& (TextUtils.isEmpty(currentBookId) || !currentBookId
						.equals(info.bookId))) {
			log("payBook mBookId != info.bookId");
			return;
		}
		PayInfo payinfo = new PayInfo();
		payinfo.bookId = info.bookId;
		payinfo.downloadInfo = info.downloadInfo;
		payinfo.position = info.position;
		payinfo.rechargeNotice = info.notice;
		payinfo.payData = info.netText;
		payinfo.isShowDialog = info.showOpenMember;
		payinfo.bookInfo = info.bookInfo;
		payinfo.bookType = info.bookType;
		// The package's URL list and order parameter are handed through to the payer, which is how
		// chapterList and payMethod reach onPayFinished later.
		payinfo.chapterList = info.urls;
		payinfo.payMethod = info.orderParam;
		payinfo.downloadAll = info.downloadAll;
		payinfo.chapterId = info.buyChapterId;
		payinfo.paid = info.paid;
		payinfo.vip = info.isMemberPack;
		BookPayer.getInstance().payBook(BookDownloadService.this, payinfo);
		log("payBook end");
	}

	private void registerMainReceiver() {
		log("registerMainBroadcastReceiver start");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.cn.iyd.pay");
		intentFilter.addAction("action.cn.iyd.book.download");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it; older versions use the two-argument registration.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mainReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mainReceiver, intentFilter);
		}
		log("registerMainBroadcastReceiver end");
	}

	private void unregisterMainReceiver() {
		log("unRegisterPayBoradcastReceiver");
		// Must pair with registerMainReceiver in onCreate; unregistering a receiver that was not
		// registered throws IllegalArgumentException.
		unregisterReceiver(mainReceiver);
	}

	void onSaveFail(SaveInfo info) {
		log(" onSaveFail start");
		// Clears the book flag whether or not the save was the first package; the queue is not
		// advanced, so remaining URLs wait until a new request replaces them.
		BookDownLoadUtil.setFlag(info.bookId, false);
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("bookId", info.bookId);
		intent.putExtra("msg", info.statusText);
		if (info.flagPending || info.flagSaved) {
			log(" onSaveFail mIsFirstPackge ");
			intent.putExtra("status", 1);
		} else {
			intent.putExtra("status", 5);
		}
		sendBroadcast(intent);
		log("onSaveFail end");
	}

	/**
	 * Reports 1 for a first package or member pack and 5 otherwise; the cancel list and shared
	 * fields are not touched.
	 */
	void onPackageDownloadFail(PackageDownloadInfo info) {
		log("onPackageDownloadFail start");
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("bookId", info.bookId);
		if (info.isFirstPackage || info.isMemberPack) {
			log("onPackageDownloadFail mIsFirstPackge = true");
			intent.putExtra("status", 1);
		} else {
			intent.putExtra("status", 5);
		}
		sendBroadcast(intent);
		log("onPackageDownloadFail end");
	}

	/**
	 * Status 12 is its own code, separate from the failure codes 1 and 5.
	 */
	final void onNoChapter(PackageDownloadInfo info) {
		log("onNoChapter start");
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction("action.cn.iyd.book.download");
		intent.putExtra("bookId", info.bookId);
		intent.putExtra("status", 12);
		sendBroadcast(intent);
		log("onNoChapter end");
	}

	/**
	 * Takes one URL off the queue and downloads it with the shared current* settings. An empty
	 * queue, or an entry without "http" in it, ends the run instead: the flag for currentBookId is
	 * cleared and status 10 is broadcast.
	 */
	private void downloadBookInQueue(boolean isFirstPackge) {
		log("downloadBookInQueue  start");
		String url = null;
		try {
			url = (String) chapterUrlQueue.poll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		log("downloadBookInQueue  url = " + url);
		if (url == null || !url.contains("http")) {
			log("downloadBookInQueue  url = null");
			BookDownLoadUtil.setFlag(currentBookId, false);
			Intent intent = new Intent();
			intent.setPackage(getPackageName());
			intent.putExtra("bookId", currentBookId);
			intent.putExtra("status", 10);
			intent.setAction("action.cn.iyd.book.download");
			sendBroadcast(intent);
		} else {
			BookDownloadInfo bookDownloadInfo = new BookDownloadInfo();
			bookDownloadInfo.bookId = currentBookId;
			bookDownloadInfo.bookInfo = currentBookInfo;
			bookDownloadInfo.url = url;
			bookDownloadInfo.bookType = currentSaveDir;
			// The caller's flag becomes paused, which decides between the first-package and
			// later-URL status codes in the download and save callbacks.
			bookDownloadInfo.paused = isFirstPackge;
			new BookDownloader().downloadBook(BookDownloadService.this,
					mHandler, bookDownloadInfo,
					new QueueDownloadAdapter(BookDownloadService.this));
			log("downloadBookInQueue  onDownloadFinished end");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		log("onBind");
		return null;
	}

	@Override
	public void onCreate() {
		log("onCreate start");
		// The receiver is registered before super.onCreate, so it is active before the first
		// onStartCommand can arrive.
		registerMainReceiver();
		super.onCreate();
		log("onCreate end");
	}

	@Override
	public void onDestroy() {
		log("onDestroy start");
		unregisterMainReceiver();
		// BookDownLoadUtil state is cleared when the service is destroyed, so flags and
		// notification ids set during this instance's runs are gone.
		BookDownLoadUtil.clearAll();
		super.onDestroy();
		log("onDestroy end");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log("onStartCommand start");
		// The default return lets the system restart the service with a null intent; that case and
		// an intent without extras return without starting anything.
		if (intent == null) {
			log("onStartCommand intent = null");
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			log("onStartCommand bundle = null");
			return super.onStartCommand(intent, flags, startId);
		} else {
			// Extras are read with lowercase keys ("bookid", "bookinfo"), while broadcasts from
			// this service use "bookId". Missing strings become "", except confirmMode, which
			// defaults to "confirm".
			String bookId = bundle.getString("bookid");
			String packOrder = bundle.getString("packorder");
			if (packOrder == null) {
				packOrder = "";
			}
			BookInfo bookInfo = (BookInfo) bundle.getSerializable("bookinfo");
			String chapterId = bundle.getString("chapterid");
			if (chapterId == null) {
				chapterId = "";
			}
			boolean getBookMark = bundle.getBoolean("getbookinfo", false);
			String currentReadChapterId = bundle.getString("cId");
			if (currentReadChapterId == null) {
				currentReadChapterId = "";
			}
			boolean bookmark = bundle.getBoolean("bookmark");
			String confirmMode = bundle.getString("confirmMode");
			if (confirmMode == null) {
				confirmMode = "confirm";
			}
			String position = bundle.getString("position");
			if (position == null) {
				position = "";
			}
			boolean isAllChapterDownload = bundle.getBoolean(
					"mIsAllChapterDownload", false);
			int saveDir_ = bundle.getInt("work_dir", 0);
			boolean saveDirByMemberState = bundle.getBoolean(
					"saveDirByMemberState", true);
			boolean isDownloadCurChapter = bundle.getBoolean(
					"isDownloadCurChapter", true);
			String ref = bundle.getString("ref");
			if (ref == null) {
				ref = "";
			}
			// Whole-book requests leave currentBookId alone, so a queued run already in progress
			// keeps its book id.
			if (!isAllChapterDownload) {
				log("onStartCommand isAllChapterDownload = false bookId = "
						+ bookId);
				currentBookId = bookId;
			}
			// Removing the id here means a book cancelled earlier can be requested again.
			cancelledBookIds.remove(bookId);

			// The chapter path is taken when a chapter id or the bookmark flag is present and the
			// request is not whole-book. Example: cId "c12" with mIsAllChapterDownload false
			// downloads that chapter; an empty cId and no bookmark falls through to a package
			// download.
			if ((currentReadChapterId != null && !currentReadChapterId.equals("") || bookmark)
					&& !isAllChapterDownload) {
				log("onStartCommand ChapterDownloadInfo");
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.bookId = bookId;
				downloadInfo.chapterId = currentReadChapterId;
				downloadInfo.isFinished = true;
				downloadInfo.workDir = saveDir_;
				downloadInfo.bookInfo = bookInfo;
				downloadInfo.getBookMark = bookmark;
				downloadInfo.needsSync = saveDirByMemberState;
				downloadInfo.isMemberBook = true;
				downloadInfo.referer = ref;
				downloadChapter(downloadInfo);
			} else {
				log("onStartCommand PackageDownloadInfo");

				PackageDownloadInfo packageDownloadInfo = new PackageDownloadInfo();
				packageDownloadInfo.bookId = bookId;
				packageDownloadInfo.bookInfo = bookInfo;
				packageDownloadInfo.orderParam = confirmMode;
				packageDownloadInfo.isMemberPack = isAllChapterDownload;
				packageDownloadInfo.autoPay = getBookMark;
				packageDownloadInfo.bookVersion = packOrder;
				packageDownloadInfo.position = position;
				packageDownloadInfo.bookType = saveDir_;
				// Requests from here use netTag 0, unlike the 158 and 193 set after payment in
				// onPayFinished.
				packageDownloadInfo.netTag = 0;
				packageDownloadInfo.buyChapterId = chapterId;
				packageDownloadInfo.downloadAll = saveDirByMemberState;
				packageDownloadInfo.autoBuy = isDownloadCurChapter;
				packageDownloadInfo.isFirstPackage = true;
				packageDownloadInfo.refParam = ref;
				downloadPackage(packageDownloadInfo);

				log("onStartCommand else bookId = " + bookId + " readChapterId = " + chapterId);
			}
			log("onStartCommand end");
			return super.onStartCommand(intent, flags, startId);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		log("onUnbind");
		return super.onUnbind(intent);
	}
}
