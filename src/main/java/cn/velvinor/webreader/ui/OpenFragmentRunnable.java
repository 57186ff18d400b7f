/*
 * A task that asks the host activity to replace the current fragment with ShareFragment, passing
 * along the stored argument bundle.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;

class OpenFragmentRunnable implements Runnable {
	final NoteEditFragment reader;
	final Bundle args;

	OpenFragmentRunnable(NoteEditFragment noteEditFragment, Bundle bundle) {
		this.reader = noteEditFragment;
		this.args = bundle;
	}

	@Override
	public void run() {
		this.reader.hostActivity.replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, this.args);
	}
}
