/*
 * Handles the SSO authorization started by SinaWeiboShare.startSsoAuth. It reports 0 only when the
 * parsed token passes FA() and is saved, and reports 1 on cancel, on error or when the token
 * fails.
 */
package cn.velvinor.service.sharemgr;

import android.os.Bundle;

class SinaSsoAuthListener implements com.sina.weibo.sdk.a.d {
	final SinaWeiboShare owner;

	SinaSsoAuthListener(SinaWeiboShare owner){
		this.owner = owner;
	}
	
	@Override
	public void onCancel() {
		SinaWeiboShare.reportResult(1, ShareStrings.getStr(15));
	}

	@Override
	public void l(Bundle bundle) {
		// The owner's field is set before the check, so the owner holds this token even when FA()
		// fails and the token is not saved.
		owner.accessToken = com.sina.weibo.sdk.a.a_2.x(bundle);
		if(owner.accessToken.FA()) {
			owner.saveToken(owner.accessToken);
			SinaWeiboShare.reportResult(0, ShareStrings.getStr(14));
		} else {
			SinaWeiboShare.reportResult(1, ShareStrings.getStr(15));
		}
	}

	@Override
	public void b(com.sina.weibo.sdk.b.c e) {
		e.printStackTrace();
		SinaWeiboShare.reportResult(1, ShareStrings.getStr(15));
	}

}
