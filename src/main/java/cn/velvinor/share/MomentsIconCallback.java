/*
 * Forwards a share result to the fragment's handleShareResult, adding the fragment's current
 * subject and subjectId; the error string is dropped.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class MomentsIconCallback implements ShareCallback {
	final ShareFragment owner;

	MomentsIconCallback(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onResult(int result, String error) {
		this.owner.handleShareResult(result,
				this.owner.subject, this.owner.subjectId);
	}
}
