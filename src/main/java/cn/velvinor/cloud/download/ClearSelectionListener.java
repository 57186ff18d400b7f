/*
 * Click handler that imports the checked entries through importSelected, then unchecks every item
 * and passes 0 to updateActionButtons. The import is called while the items are still checked.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class ClearSelectionListener implements View.OnClickListener {

    final NetDriveFragment owner;

    ClearSelectionListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.importSelected();
        owner.adapter.setAllChecked(false);
        owner.updateActionButtons(0);
    }
}
