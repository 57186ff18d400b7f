/*
 * A Runnable that sends an asynchronous HTTP GET to the URL held in the detail's getState value.
 * It hands the reply, along with this task's owner, detail and refresh flag, to
 * ImageResponseHandler.
 */
package cn.velvinor.provider.book;

import cn.velvinor.provider.reading.BookDetail;

import com.loopj.android.http.AsyncHttpClient;

class ImageDownloadTask implements Runnable {
	final NoteStore owner;
	final BookDetail note;
	final boolean refresh;

	ImageDownloadTask(NoteStore noteStore, BookDetail note, boolean refresh) {
		this.owner = noteStore;
		this.note = note;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(note.getState(), new ImageResponseHandler(this));
	}
}
