/*
 * Sends a click on whatever view it is attached to into the catalog view's download action.
 */
package cn.velvinor.endpage;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final CatalogView catalogView;

    ToolbarClickListener(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onClick(View v) {
        this.catalogView.onDownloadClick();
    }
}
