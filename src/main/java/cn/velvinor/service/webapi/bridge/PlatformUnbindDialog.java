package cn.velvinor.service.webapi.bridge;

import android.content.Context;

import cn.velvinor.tabview.share.ShareHelper;
import cn.velvinor.ui.SharePopup;

class PlatformUnbindDialog extends SharePopup {

    final int platform;

    final String jsFunction;

    final ShareBridge owner;

    /**
     * The first int goes to SharePopup; the second is kept as the platform reported in onShare.
     */
    PlatformUnbindDialog(ShareBridge paramShareModule, Context paramContext, int paramInt1, int paramInt2, String type) {
        super(paramContext, paramInt1);
        this.owner = paramShareModule;
        this.platform = paramInt2;
        this.jsFunction = type;
    }

    @Override
    public void onShare() {
        ShareHelper.reportWebViewSuccess(this.owner.mContext, this.platform, this.owner.mWebView, this.jsFunction);
    }

}
