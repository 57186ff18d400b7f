/*
 * Carries the context, book path and local flag captured by syncBook, and replays them as one
 * ReaderCallbacks.syncCloud call when run on a worker thread.
 */
package cn.velvinor.iyd;

import android.content.Context;

class CloudSyncTask implements Runnable {

	final ReaderCallbacks owner;
	final Context context;
	final String path;
	final boolean isLocal;

	CloudSyncTask(ReaderCallbacks owner, Context context, String path, boolean isLocal) {
		this.owner = owner;
		this.context = context;
		this.path = path;
		this.isLocal = isLocal;
	}

	@Override
	public void run() {
		owner.syncCloud(this.context, this.path, this.isLocal);
	}

}
