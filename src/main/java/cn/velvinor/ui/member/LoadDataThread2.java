/*
 * Rebuilds the fragment's book data off the UI thread, then posts the grid update back to it.
 */
package cn.velvinor.ui.member;

class LoadDataThread2 extends Thread {

	final MemberShelfFragment fragment;

	LoadDataThread2(MemberShelfFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.reloadBooks();
		fragment.postToUi(new UpdateViewRunnable(this));
		super.run();
	}
}
