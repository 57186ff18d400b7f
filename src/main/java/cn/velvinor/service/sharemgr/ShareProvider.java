package cn.velvinor.service.sharemgr;

/**
 * 各分享平台的基类，结果通过 listener 返回
 */
public class ShareProvider {
	static ShareCallback listener;

	static void reportResult(int result, String msg) {
		if (listener != null) {
			listener.onResult(result, msg);
		}
	}

	public void shareImageAndText(String path, String text) {
	}

	public void shareText(String text) {
	}

	public boolean isAuthorized() {
		return false;
	}

	public void fetchUserInfo() {
	}

	public void authorize() {
	}

	public void revokeToken() {
	}
}
