/*
 * Runnable posted to the UI thread by BookView.jumpToChapterStart; it passes one text element's
 * position and size to the callback's onPageEndReached.
 */
package com.velvinor.readeriyd;

import com.velvinor.readeriyd.format.TextElement;

class DrawPageTask  implements Runnable {

	final BookView view;
	private final TextElement element;

	DrawPageTask(BookView view, TextElement element) {
		this.view = view;
		this.element = element;
	}

	@Override
	public void run() {
        view.callback.onPageEndReached(view.context, element.x, element.y, element.width, element.height);
    }
}
