/*
 * Handles status intents for one chapter download started by the chapter list controller, acting
 * on the controller's fields, adapters and reader view. The "status" extra picks the branch: 0
 * rebuilds the visible adapter and opens the chapter, 1 shows the failure dialog, 2 updates the
 * progress display, 11 only closes the progress dialog, and 13 starts the download service again.
 * Any other status, including a missing one read as -1, matches no case.
 */
package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadCallback implements IntentCallback {

	final ChapterListController owner;
	final String chapterId;

	DownloadCallback(ChapterListController owner, String chapterId) {
		this.owner = owner;
		this.chapterId = chapterId;
	}

	@Override
	public void handleIntent(Intent intent) {

		int downloadStatus = intent.getIntExtra("status", -1);
		// The storage area the service reports; when it differs from the controller's, the book is
		// opened from that storage instead.
		int curWorkDir = intent.getIntExtra("workDir", 0);

		owner.loadBookInfo(owner.bookId);

		switch (downloadStatus) {
		case 0: {
			((IydBaseActivity) owner.mContext).dismissProgressDialog();

			// Rebuilding resets every row to unchecked, so the newly stored chapter is drawn as
			// readable on the next draw.
			if (owner.feeType == 1) {
				if (owner.gridAdapter != null) {
					owner.gridAdapter.rebuildItems();
				}
			} else {
				if (owner.listAdapter != null) {
					owner.listAdapter.rebuildItems();
				}
			}

			// The storage area changed, so the shelf is told to refresh and the book opens through
			// BookReader with the reported workDir, whatever listMode is.
			if (owner.workDir != curWorkDir) {
				if (owner.bookInfo != null) {
					try {
						ShelfUtils.notifyShelfRefresh(owner.mContext,true);
						new BookReader(owner.mContext, curWorkDir)
								.openBook(owner.bookId, chapterId, false);

						// 保证fragment_toc刷新
						if (owner.workDir == 1) {
							((IydBaseActivity) owner.mContext)
									.refreshFragment("meber_fragment_toc");
						} else {
							((IydBaseActivity) owner.mContext)
									.refreshFragment("fragment_toc");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// Forgets cached pages and sets the redraw flag so the new chapter is laid out
				// again.
				if (owner.readerView != null) {
					owner.readerView.reloadChapterList();
					owner.readerView.setNeedRedraw(true);
					owner.readerView.invalidate();
				}
				if (owner.bookInfo != null) {
					try {
						// Same choice as ChapterOpenListener: BookReader in listMode 1, otherwise
						// openChapter with the book path.
						if (owner.listMode == 1) {
							new BookReader(owner.mContext, owner.workDir)
									.openBook(owner.bookId, chapterId, false);

						} else {
							owner.openChapter(
									owner.getBookPath(owner.bookInfo.bookId),
									owner.bookInfo, chapterId);
						}

						// 保证fragment_toc刷新
						if (owner.workDir == 1) {
							((IydBaseActivity) owner.mContext)
									.refreshFragment("meber_fragment_toc");
						} else {
							((IydBaseActivity) owner.mContext)
									.refreshFragment("fragment_toc");
						}
					} catch (Exception e) {
						// Exceptions from opening are printed and dropped; the progress dialog is
						// already dismissed by then.
						e.printStackTrace();
					}
				}
			}
		}
			break;
		case 1: {
			((IydBaseActivity) owner.mContext).dismissProgressDialog();
			((IydBaseActivity) owner.mContext).showFailDialog(owner.bookId);
		}
			break;
		case 2: {

			int progress = intent.getIntExtra("progress", 0);
			long bytesPerSec = intent.getLongExtra("bitPerSec", 0);
			// Integer division truncates, so 5120 bytes per second shows "5KB/S" and 1023 shows
			// "0KB/S".
			String speed = (bytesPerSec / 1024) + "KB/S";
			long cur = intent.getLongExtra("complete", 0);
			long total = intent.getLongExtra("totalSize", 0);
			String msg = intent.getStringExtra("msg");
			// For complete 2048 and totalSize 10240 this gives "2/10KB".
			String sizeText = (cur / 1024) + "/" + (total / 1024) + "KB";
			((IydBaseActivity) owner.mContext).showDownloadProgress(msg,
					progress, speed, sizeText, owner.bookId);

		}
			break;
		case 11:
			((IydBaseActivity) owner.mContext).dismissProgressDialog();
			break;
		// Sends the same extras downloadChapter uses and shows the progress dialog again; the
		// callback stored in fragmentCache is left unchanged.
		case 13: {
			Bundle bundle = new Bundle();
			bundle.putString("bookid", owner.bookId);
			bundle.putString("packorder", "0");
			bundle.putString("chapterid", chapterId);
			bundle.putString("confirmMode", "confirm");
			bundle.putBoolean("getbookinfo", true);
			bundle.putInt("work_dir", owner.workDir);
			Intent service = new Intent(owner.mContext,
					BookDownloadService.class);
			service.putExtras(bundle);
			owner.mContext.startService(service);
			((IydBaseActivity) owner.mContext).showProgressDialog(owner.bookId);
		}
			break;
		}
	}

}
