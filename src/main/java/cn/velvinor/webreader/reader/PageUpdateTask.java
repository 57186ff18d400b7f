/*
 * Runs after the WebView reaches a page: copies that page into its slot, repaints and checks
 * prefetch. For NEXT or FIRST it then renders the position after the up page into the down page,
 * and for PREVIOUS the one before it. Afterwards the WebView is marked ready and the reader
 * callbacks fire.
 */
package cn.velvinor.webreader.reader;

class PageUpdateTask implements Runnable {

	private final SelectionWebView webView;
	private final PageSlot page;
	final PageRenderer renderer;
	private final PageAction action;

	PageUpdateTask(PageRenderer renderer, SelectionWebView sv,
			PageSlot funcPage, PageAction what) {
		this.renderer = renderer;
		this.webView = sv;
		this.page = funcPage;
		this.action = what;
	}

	@Override
	public void run() {
		renderer.drawWebViewPage(webView, page);
		renderer.readerView.pageView.postInvalidate();
		page.getMark().checkPrefetch(renderer.readerView);
		page.clearMarkFlags();
		try {
			NoteItem nextMark;
			switch (action) {

			case FIRST:
				// FIRST gives the manager a fresh down page, then falls through to NEXT.
				renderer.readerView.pageView.pageManager.setDownPage(new PageSlot(renderer.readerView.getWidth(),
						renderer.readerView.getHeight(), renderer.readerView));
			case NEXT:

				nextMark = renderer.readerView.pageView.pageManager.getUpPage().getMark()
						.nextPosition(renderer.readerView);
				renderer.readerView.pageView.pageManager.getUpPage().getMark().updateNextState(renderer.readerView);
				if (nextMark == null) {
					// At the book end the manager's forward flag is cleared.
					renderer.readerView.pageView.pageManager.setForward(false);
				} else {
					ReaderLog.log("nextBm=" + nextMark);
					
					renderer.readerView.pageView.pageManager.looper.renderPageWithBookmark(renderer.readerView.pageView.pageManager.getDownPage(), nextMark);
				}
				break;
			case PREVIOUS:

				nextMark = renderer.readerView.pageView.pageManager.getUpPage().getMark()
						.previousPosition(renderer.readerView);
				renderer.readerView.pageView.pageManager.getUpPage().getMark().updatePrevState(renderer.readerView);
				if (nextMark == null) {
					// At the book start the forward flag is set instead.
					renderer.readerView.pageView.pageManager.setForward(true);
				} else {
					renderer.readerView.pageView.pageManager.looper.renderPageWithBookmark(renderer.readerView.pageView.pageManager.getDownPage(), nextMark );
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception is reported as fatal, but the WebView is still marked ready below.
			renderer.readerView.bookCallback.onFatalError("内容读取出错，请重新开启书本");
		}
		webView.setReady(true);
		renderer.readerView.bookCallback.onPageUpdated();
		if (!webView.selectionEnabled)
			renderer.readerView.bookCallback.onReaderIdle();
	}

}
