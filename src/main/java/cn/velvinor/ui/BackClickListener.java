package cn.velvinor.ui;

import android.content.Intent;
import android.view.View;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Back button click listener for the book detail view.
 * Restores the main tab if needed, then finishes the host activity.
 */
class BackClickListener implements android.view.View.OnClickListener {
	final BookDetailFragment owner;

    BackClickListener(BookDetailFragment detailFragment) {
        owner = detailFragment;
    }

    @Override
	public void onClick(View view) {
        // A new main tab is started only when none exists, so finishing this activity still leaves
        // one. Failures are printed and finish still runs.
        if (MainTab.instance == null) {
			try {
				Intent intent = new Intent();
				intent.setClass(owner.getActivity(), MainTab.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.getActivity().startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		owner.getActivity().finish();
	}
}
