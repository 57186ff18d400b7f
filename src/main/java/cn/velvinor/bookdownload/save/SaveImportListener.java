/*
 * Receives import events for one .iyde save and forwards them to the caller's SaveCallback.
 * Progress events become a percentage with status 0 and an onSaveStart call. The "end" stage
 * registers the book through BookSaver.addIydeBook and reports success, or reports failure when no
 * book info arrives.
 */
package cn.velvinor.bookdownload.save;

import android.content.Context;

import cn.velvinor.R;
import cn.velvinor.webreader.bookload.BookInfo;
import cn.velvinor.webreader.epub.CoverResult;
import cn.velvinor.webreader.bookload.ImportListener;

class SaveImportListener implements ImportListener {
final Context context;
	final BookSaver saver;
	final SaveInfo saveInfo;
	final SaveCallback callback;
	final CoverResult cover;
	
	SaveImportListener(BookSaver saver, CoverResult cover,Context context, SaveInfo saveInfo, SaveCallback callback) {
		this.saver = saver;
		this.cover =cover;
		this.context = context;
		this.saveInfo = saveInfo;
		this.callback = callback;
	}

	@Override
	public void onStage(String stage, BookInfo book) {
		saver.log("saveIyde IydeBookInfo.iydeListener statusChange");

		// Only the "end" stage is acted on; other stage names are logged and ignored.
		if ("end".equals(stage)) {
			saver.log("saveIyde IydeBookInfo.iydeListener  statusChange IydeBookInfo.S_END.equals(status) true");

			if (book != null) {
				saver.log("saveIyde IydeBookInfo.iydeListener  statusChange book != null");

				if (cover == null) {

					saver.log("saveIyde IydeBookInfo.iydeListener  statusChange info == null");

					// The directory comes from the importer's book.bookId, and an empty image url
					// is passed when no cover was found.
					saver.addIydeBook(context, book, saver.getBookCachePath(book.bookId, saveInfo.workDir),
							"", saveInfo);
				} else {

					saver.log("saveIyde IydeBookInfo.iydeListener  statusChange info != null");

					saver.addIydeBook(context, book, saver.getBookCachePath(book.bookId, saveInfo.workDir),
						cover.coverPath, saveInfo);
				}

				saveInfo.status = 1;
				callback.onSaveSuccess(saveInfo);

			} else {

				saver.log("IydeBookInfo.iydeListener  statusChange book == null");

				callback.onSaveFailed(saveInfo);
			}
		}

	}

	@Override
	public void onProgress(int total, int progress) {

		saver.log("saveIyde IydeBookInfo.iydeListener changeProgress");

		saveInfo.status = 0;
		saveInfo.statusText = context.getString(R.string.status_downloading);
		// A total of 0 is treated as 1 to avoid division by zero; e.g. 37 of 50 gives 3700 / 50 =
		// 74, and results above 100 are clamped.
		saveInfo.progress = (progress * 100) / ((total == 0) ? 1 : total);
		if (saveInfo.progress > 100) {

			saver.log("saveIyde IydeBookInfo.iydeListener changeProgress saveInfo.progress > 100");

			saveInfo.progress = 100;
		}

		saver.log("saveIyde IydeBookInfo.iydeListener changeProgress saveInfo.progress=" + saveInfo.progress);

		callback.onSaveStart(saveInfo);
	}
}
