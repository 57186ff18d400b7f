/*
 * Closes the page when the fragment's bottom bar is tapped.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class RootClickListener implements View.OnClickListener {
    final NoteListFragment fragment;

    RootClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closePage();
    }
}
