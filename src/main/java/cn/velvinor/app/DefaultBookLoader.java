/*
 * Background thread that imports the bundled default books through BookManager.downloadBook. The
 * single-book edition imports one fixed id and stores it as default_bookId in
 * ReadingJoyApp.sysInfo; the other edition imports three fixed ids. Locking Object.class makes
 * concurrent loaders run one after another.
 */
package cn.velvinor.app;

import android.os.Handler;
import android.os.Process;

class DefaultBookLoader extends Thread {
	final Handler handler;
	final BookManager app;
	DefaultBookLoader(BookManager app,final Handler handler){
		this.app=app;
		this.handler=handler;
	}
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		synchronized (Object.class) {
			if (BookManager.isSingleBookEdition()) {// 单本
				app.downloadBook("706741", handler);
				ReadingJoyApp.sysInfo.putString("default_bookId", "706741");
			} else {
				try {
					app.downloadBook("105494", handler);
					app.downloadBook("76686", handler);
					app.downloadBook("91057", handler);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
