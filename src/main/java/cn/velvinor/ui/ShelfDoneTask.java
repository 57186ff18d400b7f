package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

/**
 * UI-thread task posted after a successful unzip that marks the book at 100 with the flag false,
 * but only while ComBinedBookShelfView.current2 is still set when it runs.
 */
class ShelfDoneTask implements Runnable {

	final BookDownloader downloader;

		 ShelfDoneTask(BookDownloader downloader) {
		      this.downloader = downloader;
		 }

		 @Override
		 public void run() {
		        if (ComBinedBookShelfView.current2 == null)
				          return;
		        this.downloader.host.updateBookProgress(this.downloader.bookId, 100, false);

		        }
		 }
