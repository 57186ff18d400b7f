/*
 * Click handler that leaves edit mode: it clears the shelf view's editMode flag, hides the edit
 * bar, then passes the now false flag to setEditMode.
 */
package cn.velvinor.maintab.view;

import android.view.View;

class CancelEditClickListener implements View.OnClickListener {
    final BookShelfView shelfView;

    CancelEditClickListener(BookShelfView shelfView) {
        this.shelfView = shelfView;
    }

    @Override
    public void onClick(View view) {
        shelfView.editMode = false;
        shelfView.hideEditBar();
        shelfView.setEditMode(shelfView.editMode);
    }
}
