/*
 * When run, kills the app's own process at once, which ends every component running in it.
 */
package cn.velvinor.app;

class ProcessKiller implements Runnable {
	
	final IydBaseActivity activity;
	ProcessKiller(IydBaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
