/*
 * Single web page for the "button" screen type, built once by PageManager. Its page key is its
 * url, and its title-bar config is the whole shared page config rendered as JSON text.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.os.Bundle;

class ButtonPageView extends HybridWebPage {
    final PageManager owner;
    final String url;

    ButtonPageView(PageManager pageManager, Context context, Bundle bundle,
                          WebPageHost host, String url) {
        super(context, bundle, host);
        this.owner = pageManager;
        this.url = url;
        // Runs after owner and url are assigned, so getPageKey and getTitleBarConfig already
        // return those values.
        init();
    }

    @Override
    public String getPageKey() {
        return url;
    }

    @Override
    public String getTitleBarConfig() {
        return owner.pageConfig.toString();
    }
}
