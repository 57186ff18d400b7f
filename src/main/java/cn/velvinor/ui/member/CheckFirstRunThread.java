/*
 * On page type 379, clears the member shelf tag flag if it is set and refreshes the fragment on
 * the UI thread; later runs find the flag cleared.
 */
package cn.velvinor.ui.member;

import cn.velvinor.iyd.TagFlags;

class CheckFirstRunThread extends Thread {

	final MemberShelfFragment fragment;

	CheckFirstRunThread(MemberShelfFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if(fragment.pageType == 379 && TagFlags.getFlag(TagFlags.TAG_MEMBER_SHELF)) {
			TagFlags.setFlag(TagFlags.TAG_MEMBER_SHELF, false);
			fragment.postToUi(new RefreshRunnable(this));
		} else {
			super.run();
		}
	}
}
