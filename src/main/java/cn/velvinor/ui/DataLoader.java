package cn.velvinor.ui;

import java.util.ArrayList;

/**
 * Deletes the given books off the UI thread, then tells the owner's handler, which closes the
 * progress dialog.
 */
class DataLoader extends Thread {
	final DataHost owner;
	final ArrayList books;
	final boolean deleteFiles;

	DataLoader(DataHost owner, ArrayList books, boolean deleteFiles) {
		this.owner = owner;
		this.books = books;
		this.deleteFiles = deleteFiles;
	}

	@Override
	public void run() {
		owner.deleteBookList(books, deleteFiles);
		owner.handler.sendEmptyMessage(0);
	}
}
