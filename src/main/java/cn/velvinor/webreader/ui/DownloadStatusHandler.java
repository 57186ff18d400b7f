package cn.velvinor.webreader.ui;

import android.content.Intent;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.webreader.reader.NoteItem;

/**
 * Waits for the download of the chapter of note: status 6 (done) closes the progress dialog and
 * opens the chapter, status 1 (cancelled) only closes the dialog.
 */
class DownloadStatusHandler implements IntentCallback {
	final WebReaderController owner;
	final NoteItem note;

	DownloadStatusHandler(WebReaderController controller, NoteItem note) {
		this.owner = controller;
		this.note = note;
	}

	@Override
	public void handleIntent(Intent intent) {
		// Defaults to -1 when absent, which matches neither branch.
		int status = intent.getIntExtra("status", -1);
		if (status == 6) {
			// Both final statuses drop the book's entry from fragmentCache. Any other status
			// leaves it waiting.
			owner.readerActivity.fragmentCache.remove(note.getBookId());
			owner.readerActivity.dismissProgressDialog();
			owner.readerActivity.readerView.openChapter(note);
		} else if (status == 1) {
			owner.readerActivity.fragmentCache.remove(note.getBookId());
			owner.readerActivity.dismissProgressDialog();
		}
	}
}
