/*
 * One page of a tabbed screen, built by PageManager for each entry of "tabs". Its url is the page
 * key, and its own tab JSON, rather than the whole config, is its title-bar config.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

class TabPageView extends HybridWebPage {

    final PageManager owner;
    final String url;
    final JSONObject tabJson;

    TabPageView(PageManager pageManager, Context context, Bundle bundle,
                       WebPageHost host, String url, JSONObject tabJson) {
        super(context, bundle, host);
        this.owner = pageManager;
        this.url = url;
        this.tabJson = tabJson;
        // Runs after all three fields are assigned, so the overridden getters already return them.
        init();
    }

    @Override
    public String getPageKey() {
        return url;
    }

    @Override
    public String getTitleBarConfig() {
        return tabJson.toString();
    }
}
