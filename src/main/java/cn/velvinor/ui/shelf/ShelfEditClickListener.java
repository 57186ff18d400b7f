/*
 * Click handler that leaves shelf edit mode: it clears the flag, hides the edit bar, then applies
 * the now-false mode to the view.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class ShelfEditClickListener implements View.OnClickListener {

    final ComBinedBookShelfView view;

    ShelfEditClickListener(ComBinedBookShelfView icombinedbookshelfview) {
        super();
        view = icombinedbookshelfview;
    }

    public void onClick(View v) {
        view.editMode = false;
        view.hideEditBar();
        view.setEditMode(view.editMode);
    }
}
