/*
 * Requests a redraw about every 300 ms while the static BookView.drawState stays 1, using
 * postInvalidate from this background thread; ends when the view is collected or the thread is
 * interrupted.
 */
package com.velvinor.readeriyd;

import java.lang.ref.WeakReference;

class PageRefreshThread extends Thread {
	private WeakReference viewRef;

	PageRefreshThread(BookView bookView) {
		this.viewRef = new WeakReference(bookView);
	}

	@Override
	public void run() {
		while (BookView.drawState == 1) {
			try {
				BookView bookView = (BookView) this.viewRef.get();
				if (bookView == null) {
					return;
				}
				bookView.postInvalidate();
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
