/*
 * Refreshes the open table-of-contents fragment when the update-list broadcast arrives. It looks
 * first for the fragment tagged fragment_toc and calls refreshCatalog on it. Only when that
 * fragment is absent does it try the second TOC tag and call onPagesChanged. Other actions are
 * ignored.
 */
package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.velvinor.endpage.TocFragment;
import cn.velvinor.ui.member.toc.ReaderTocFragment;

class TocUpdateReceiver extends BroadcastReceiver {
	final WebReaderActivity activity;
	
	TocUpdateReceiver(WebReaderActivity a) {
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("iyd.broadcast.update.list")) {
			android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("fragment_toc");
			if (fragment != null)
				((TocFragment)fragment).refreshCatalog();
			else {
				fragment = fm.findFragmentByTag("meber_fragment_toc");
				if (fragment != null) {
					((ReaderTocFragment)fragment).onPagesChanged();
				}
			}
		}
	}

}
