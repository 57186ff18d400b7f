/*
 * Shows the open-failed toast and then finishes the reader activity; onOpenFailed posts it to a
 * Handler, so both steps run on that handler's thread.
 */
package cn.velvinor.iyd;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class FinishReaderTask implements Runnable {

	private final ReaderCallbacks owner;

	FinishReaderTask(ReaderCallbacks owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		CustomToast.makeTextFromRes(R.string.reader_open_failed, Toast.LENGTH_SHORT).show();
		this.owner.activity.finish();
	}
}
