package cn.velvinor.share;

import cn.velvinor.service.sharemgr.ShareCallback;

class ShareCallbackC implements ShareCallback {
	final ShareFragment owner;

	ShareCallbackC(ShareFragment froot) {
		this.owner = froot;
	}

	@Override
	public void onResult(int result, String error) {
		ShareFragment.handleShareResult(this.owner, result,
				this.owner.subject, this.owner.subjectId);
	}
}
