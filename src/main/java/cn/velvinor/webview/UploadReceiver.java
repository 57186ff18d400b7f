/*
 * Broadcast receiver tied to one CustomClientToWeb that reloads that activity's web pages after an
 * upload elsewhere finishes. The activity registers it for the
 * "android.intent.action.upload_success" action once its page manager exists.
 */
package cn.velvinor.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public class UploadReceiver extends BroadcastReceiver {
    final CustomClientToWeb activity;
    public UploadReceiver(CustomClientToWeb activity){
        this.activity = activity;

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty "reload_url" is ignored. Otherwise every page whose key equals it is
        // reloaded, not just the first one, and other pages are left alone.
        String reload_url = intent.getStringExtra("reload_url");
        if (!TextUtils.isEmpty(reload_url)) {
            List<HybridWebPage> pageViews = activity.tabManager.getPageViews();
            if (pageViews != null && pageViews.size() > 0) {
                for (HybridWebPage page : pageViews) {
                    String pageKey = page.getPageKey();
                    if (reload_url.equals(pageKey)) {
                        page.getWebView().reload();
                    }
                }
            }
        }
    }
}
