/*
 * Passes each share result to the fragment's handleShareResult together with the fragment's
 * subject and subjectId, read at callback time.
 */
package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class MomentsShareCallback implements ShareCallback {
	final ShareFragment owner;

	MomentsShareCallback(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onResult(int result, String error) {
		this.owner.handleShareResult(result,
				this.owner.subject, this.owner.subjectId);
	}
}
