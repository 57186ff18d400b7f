/*
 * UI-thread task that reaches the fragment through its thread and refreshes the view.
 */
package cn.velvinor.ui.member;

class RefreshRunnable implements Runnable {

	final CheckFirstRunThread thread;

	RefreshRunnable(CheckFirstRunThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.fragment.refreshView();
	}
}
