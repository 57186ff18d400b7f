package cn.velvinor.ui;

import android.view.View;

/**
 * Close button click listener for the book detail view.
 * Finishes the host activity.
 */
class CloseClickListener2 implements android.view.View.OnClickListener {
	final BookDetailFragment owner;

    CloseClickListener2(BookDetailFragment detailFragment) {
        this.owner = detailFragment;
    }

    @Override
	public void onClick(View view) {
		// Ends the whole host activity, not just this fragment.
		owner.getActivity().finish();
	}
}
