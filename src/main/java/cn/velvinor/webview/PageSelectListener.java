package cn.velvinor.webview;

/**
 * PageManager implements this to react when the pager selects a page.
 */
public interface PageSelectListener {

    /**
     * Called when a page of the pager is selected.
     *
     * @param index index of the selected page
     */
    public void onPageSelected(int index);
}
