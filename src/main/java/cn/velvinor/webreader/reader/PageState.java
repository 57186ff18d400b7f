package cn.velvinor.webreader.reader;

/**
 * Page request state shared by the page manager and the renderer.
 */
class PageState {
	/** Set once a page has been requested from the looper. */
	static boolean pageRequested = false;
}
