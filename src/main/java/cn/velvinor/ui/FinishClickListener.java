/*
 * Finishes the whole activity hosting the header fragment on each click, not just the fragment.
 */
package cn.velvinor.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final BookfriendsListHeader fragment;

    FinishClickListener(BookfriendsListHeader fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
