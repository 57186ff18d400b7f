package cn.velvinor.provider.book;

import cn.velvinor.provider.reading.BookDetail;

import com.a.a.a.a_2;

/**
 * Downloads the image whose url is held in the BookDetail state field.
 */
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
		a_2 client = new a_2();
		client.a(note.getState(), new ImageResponseHandler(this));
	}
}
