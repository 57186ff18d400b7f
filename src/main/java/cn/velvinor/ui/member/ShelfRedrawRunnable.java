/*
 * Sets the edit bar's visibility from the shelf's editMode flag, then calls refreshShelf(true). It
 * reads the flag but never changes it.
 */
package cn.velvinor.ui.member;

class ShelfRedrawRunnable implements Runnable
{
    final MemberShelfView shelf;

    ShelfRedrawRunnable(MemberShelfView memberShelfView)
    {
        this.shelf = memberShelfView;
    }

    @Override
    public void run()
    {
        if (this.shelf.editMode) {
            this.shelf.showEditBar();
        } else {
            this.shelf.hideEditBar();
        }
        this.shelf.refreshShelf(true);
    }
}
