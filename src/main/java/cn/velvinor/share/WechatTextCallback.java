/*
 * Sends the share outcome on to the fragment's handleShareResult, using the fragment's subject and
 * subjectId as they are at callback time.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class WechatTextCallback implements ShareCallback {
	final ShareFragment owner;

	WechatTextCallback(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onResult(int result, String error) {
		this.owner.handleShareResult(result,
				this.owner.subject, this.owner.subjectId);
	}
}
