/*
 * Passes each scroll change, new coordinates then old, unchanged to the page's onScrollChanged.
 */
package cn.velvinor.webview;

/*
* 滚动事件监听器适配器
*/
class ScrollListenerAdapter 
implements ScrollListener {

	final WebPageView page;

    ScrollListenerAdapter(WebPageView page) {
		this.page = page;
	}

	@Override
    public void onPositionChanged(int l, int t, int oldl, int oldt) {
		page.onScrollChanged(l, t, oldl, oldt);
    }
}
