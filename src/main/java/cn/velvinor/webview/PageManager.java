/*
 * Builds and drives the pages of a host's ViewPager from a JSON config. The constructor parses
 * host.getJsonString(); buildPages then makes one TabPageView per entry of "tabs" or a single
 * ButtonPageView, according to "screenType", and gives their views to the pager adapter.
 * PagerChangeListener sends each selection to onPageSelected, which hides the keyboard, tells the
 * host whether the page has the chat bar, and connects and resumes that page. pageViews and the
 * adapter's views share indexes.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.tabview.view.pager.ListPagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageManager implements PageSelectListener {

    /**
     * HybridWebPage objects in pager order; null before buildPages runs with a config, and set
     * back to null by finalize.
     */
    private ArrayList pageViews;
    private WebPageHost host;
    private ViewPager pager;
    private Context mContext;
    /**
     * Stays null when the host's JSON cannot be parsed, and then buildPages builds nothing.
     */
    JSONObject pageConfig;
    /**
     * Page urls with ref appended, added in the same order as pageViews.
     */
    private ArrayList urls;

    public PageManager(WebPageHost webpageHost) {
        host = webpageHost;
        pager = host.getPager();
        // The listener is set before any page exists, so every later selection reaches
        // onPageSelected.
        pager.setOnPageChangeListener(new PagerChangeListener(this));
        // hideKeyboard casts this context back to Activity.
        mContext = host.getActivity();

        try {
            this.pageConfig = new JSONObject(host.getJsonString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Created before buildPages, which adds to it.
        urls = new ArrayList();
        buildPages();

    }

    private void buildPages() {
        if (pageConfig != null) {
            setPageViews(new ArrayList());

            // Clears views left in the pager before the new ones are added.
            if (pager.getChildCount() != 0) {
                pager.removeAllViews();
            }

            List listViews = new ArrayList();
            String screenType = null;
            try {
                screenType = pageConfig.getString("screenType");
                // ref defaults to empty and is appended to each page url by
                // BookApiUtils.appendRefToUrl.
                String refWithSid = pageConfig.optString("ref", "");
                // getString throws when "screenType" is missing; the catch below then leaves the
                // pager with no adapter. A value other than "tab" or "button" gives an adapter
                // with no pages.
                if (screenType.contentEquals("tab")) {
                    JSONArray tabs = pageConfig.getJSONArray("tabs");
                    JSONObject treeObject = null;
                    // Each tab needs a "url". If one fails, the loop stops, earlier pages stay in
                    // pageViews, and the adapter is never set.
                    for (int i = 0; i < tabs.length(); i++) {
                        treeObject = tabs.getJSONObject(i);

                        String url = BookApiUtils.appendRefToUrl(treeObject.getString("url"), refWithSid);
                        Log.v(BookManager.buildLogTag("baobiao"),"ref="+pageConfig.optString("ref", ""));
                        urls.add(url);

                        // Each tab page keeps its own tab object, which TabPageView returns as its
                        // title-bar config.
                        TabPageView page = new TabPageView(this, mContext, null, host, url,
                                treeObject);

                        listViews.add(page.getView());
                        getPageViews().add(page);
                    }
                } else if (screenType.contentEquals("button")) {
                    // A button screen has exactly one page. Its url comes from the top-level
                    // "url", or is empty when that key is missing.
                    String rawUrl = pageConfig.optString("url", "");
                    String url = BookApiUtils.appendRefToUrl(rawUrl, refWithSid);
                    Log.v(BookManager.buildLogTag("baobiao"),"ref="+pageConfig.optString("ref", "") + "\nurl="+url);

                    urls.add(url);
                    ButtonPageView page = new ButtonPageView(this, mContext, null, host,
                            url);
                    listViews.add(page.getView());
                    getPageViews().add(page);
                }

                // The adapter receives only views; pageViews keeps the page objects at the same
                // indexes.
                pager.setAdapter(new ListPagerAdapter(listViews));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPageSelected(int index) {
        // Out-of-range indexes are ignored. pageViews is null before a build or after finalize.
        if (getPageViews() != null && index < getPageViews().size()) {
            hideKeyboard();// 滑动时，隐藏软键盘
            pager.setCurrentItem(index, false);

            // A page with the chat bar calls host.onShowFirstPage, and any other page calls
            // onShowOtherPage. With a null host both calls are skipped, but the page is still
            // connected and resumed.
            if (((HybridWebPage) getPageViews().get(index)).getChatBarEnabled()) {
                if(host != null) host.onShowFirstPage();
            } else {
                if(host != null) host.onShowOtherPage();
            }

            ((HybridWebPage) getPageViews().get(index)).ensureConnected();
            ((HybridWebPage) getPageViews().get(index)).onResume();
        }

    }

    public void setPageViews(ArrayList pageViews) {
        this.pageViews = pageViews;
    }

    /**
     * Overrides Object.finalize, so the garbage collector may call it as well as callers. When
     * pages exist, it empties and drops the list, clears the pager and sets pager to null; after
     * that, getCurrentIndex and getCurrentPage cannot reach a pager or pages.
     */
    @Override
    public void finalize() {

        if (getPageViews() != null && getPageViews().size() > 0) {

            for (int i = 0; i < getPageViews().size(); i++) {
                final HybridWebPage view = (HybridWebPage) getPageViews().get(i);

            }
            getPageViews().clear();
            setPageViews(null);
            pager.removeAllViews();
            pager = null;
        }

    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    /**
     * Loads url into the page at index. With no list, or an index at or past the end, it does
     * nothing.
     */
    public void loadUrlAt(int index, String url) {
        try {
            if (getPageViews() != null && index < getPageViews().size()) {
                ((HybridWebPage) getPageViews().get(index)).loadUrl(url);
            }

        } catch (Exception e) {

        }
    }

    public void hideKeyboard() {
        // Without a focused view there is no window token, so nothing is hidden.
        View view = ((Activity) mContext).getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public HybridWebPage getCurrentPage() {
        // Precondition: pages are built, and the pager's current item has a page at the same index
        // in pageViews.
        return ((HybridWebPage) getPageViews().get(getCurrentIndex()));
    }

    public ArrayList getPageViews() {
        return pageViews;
    }

}
