/*
 * Cancel button handler that turns edit mode off, hides the edit bar, then passes the cleared flag
 * to setEditMode.
 */
package cn.velvinor.ui.member;

import android.view.View;

class MemberShelfCancelListener implements View.OnClickListener
{
    final MemberShelfView shelf;

    MemberShelfCancelListener(MemberShelfView memberShelfView)
    {
        super();
        this.shelf = memberShelfView;
    }

    @Override
    public void onClick(View view)
    {
        this.shelf.editMode = false;
        this.shelf.hideEditBar();
        this.shelf.setEditMode(this.shelf.editMode);
    }
}
