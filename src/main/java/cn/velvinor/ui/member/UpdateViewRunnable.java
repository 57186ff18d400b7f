/*
 * UI-thread task that shows the rebuilt grid, then tells the title bar, when one is set, that the
 * data changed.
 */
package cn.velvinor.ui.member;

class UpdateViewRunnable implements Runnable {

	final LoadDataThread2 thread;

	UpdateViewRunnable(LoadDataThread2 thread) {
		super();
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.fragment.showGrid();
		if(thread.fragment.titleBar != null) {
			thread.fragment.titleBar.onDataChanged();
		}

	}
}
