/*
 * Share popup that ShareBridge shows for the cancel_binding action. When onShare fires, it reports
 * back to ShareBridge's web view, passing the stored platform code and the page's JavaScript
 * function name to ShareHelper.reportWebViewSuccess.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Context;

import cn.velvinor.tabview.share.ShareHelper;
import cn.velvinor.ui.SharePopup;

class PlatformUnbindDialog extends SharePopup {

    final int platform;

    final String jsFunction;

    final ShareBridge owner;

    PlatformUnbindDialog(ShareBridge shareBridge, Context context, int shareType, int platform, String jsFunction) {
        super(context, shareType);
        this.owner = shareBridge;
        this.platform = platform;
        this.jsFunction = jsFunction;
    }

    @Override
    public void onShare() {
        ShareHelper.reportWebViewSuccess(this.owner.mContext, this.platform, this.owner.mWebView, this.jsFunction);
    }

}
