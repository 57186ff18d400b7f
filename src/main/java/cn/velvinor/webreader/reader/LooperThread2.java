/*
 * Runs a PageRenderer's message loop on its own thread, first publishing the thread's Looper, a
 * PageLoadHandler and the running flag into the renderer.
 */
package cn.velvinor.webreader.reader;

import android.os.Looper;

class LooperThread2 extends Thread {

	         final PageRenderer renderer;

		LooperThread2(PageRenderer renderer) {
			this.renderer = renderer;
		}

		@Override
		public void run() {
			Looper.prepare();
			renderer.looper = Looper.myLooper();
			renderer.handler = new PageLoadHandler(LooperThread2.this);
			renderer.running = true;
			ReaderLog.log("new------------1----------Thread.holdsLock(ContentToPageLooper.this)");
			// Waiters are notified only after looper and handler are set, so woken threads can use
			// them.
			synchronized (renderer) {
				renderer.notifyAll();
			}
			ReaderLog.log("new----------2------------Thread.holdsLock(ContentToPageLooper.this)");
			Looper.loop();

		}
		
	}
