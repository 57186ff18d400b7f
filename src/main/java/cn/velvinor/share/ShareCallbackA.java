package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackA implements ShareCallback {
	final ShareFragment owner;

	ShareCallbackA(ShareFragment froot) {
		this.owner = froot;
	}

	@Override
	public void onResult(int result, String error) {
		ShareFragment.handleShareResult(this.owner, result,
				this.owner.subject, this.owner.subjectId);
	}
}
