package cn.velvinor.service.sharemgr;

import android.content.Context;
import android.content.Intent;

/**
 * 人人分享，授权和发布都在 ShareRRActivity 中完成
 */
public class RenrenShare extends ShareProvider {
	private String appId;
	private String appSecret;

	public RenrenShare(String id, String secret) {
		appId = id;
		appSecret = secret;
	}

	private void startActivity(String text, String path, boolean authorize) {
		Intent intent = new Intent();
		intent.setClass(ShareManager.mContext, ShareRRActivity.class);
		intent.putExtra("context", text);
		intent.putExtra("image", path);
		intent.putExtra("authorize", authorize);
		intent.putExtra("id", appId);
		intent.putExtra("secret", appSecret);
		ShareManager.mContext.startActivity(intent);
	}

	@Override
	public void shareImageAndText(String path, String text) {
		startActivity(text, path, false);
	}

	@Override
	public void shareText(String text) {
		startActivity(text, null, false);
	}

	@Override
	public boolean isAuthorized() {
		return ShareManager.mContext.getSharedPreferences("sharerr", Context.MODE_PRIVATE).getString("token", null) != null;
	}

	@Override
	public void authorize() {
		startActivity(null, null, true);
	}

	@Override
	public void revokeToken() {
		ShareManager.mContext.getSharedPreferences("sharerr", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
