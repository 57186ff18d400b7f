/*
 * Handles a Sina Weibo authorization result for ShareSinaWBActivity. Each of the three callbacks
 * reports a code through SinaWeiboShare.reportResult and then finishes the activity, so the screen
 * closes on every path.
 */
package cn.velvinor.service.sharemgr;

import android.os.Bundle;

class SinaAuthListener implements com.sina.weibo.sdk.a.d {

	final ShareSinaWBActivity activity;
	
	SinaAuthListener(ShareSinaWBActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCancel() {
		System.out.println("onCancel()");
		// Cancel reports code 2, while the other failure paths report code 1, so a caller can tell
		// a cancel from a failure.
		SinaWeiboShare.reportResult(2, ShareStrings.getStr(15));
		activity.finish();
	}

	@Override
	public void l(Bundle bundle) {
		System.out.println("onComplete()");
		com.sina.weibo.sdk.a.a_2 token = com.sina.weibo.sdk.a.a_2.x(bundle);
		// Success code 0 is reported only when the token passes FA() and is saved.
		if(token != null && token.FA()) {
			WeiboTokenStore.saveToken(ShareManager.mContext, token);
			SinaWeiboShare.reportResult(0, ShareStrings.getStr(14));
		} else {
			SinaWeiboShare.reportResult(1, ShareStrings.getStr(15));
		}
		activity.finish();
	}

	@Override
	public void b(com.sina.weibo.sdk.b.c e) {
		SinaWeiboShare.reportResult(1, ShareStrings.getStr(15));
		activity.finish();
	}

}
