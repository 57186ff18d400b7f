/*
 * Flips the host page's entry position between SHELF and WEB, saves the new value to cloud
 * settings and redraws the page for it.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.EntryPosition;

class ShelfWebToggleListener implements View.OnClickListener {
    final ShelfPage host;

    ShelfWebToggleListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        if (host.shelfMode == EntryPosition.SHELF) {
            host.shelfMode = EntryPosition.WEB;
        } else if (host.shelfMode == EntryPosition.WEB) {
            // Any other position is left unchanged, but it is still saved and shown again.
            host.shelfMode = EntryPosition.SHELF;
        }
        host.cloudSettings.saveEntryPosition(host.shelfMode);
        host.showShelfMode(host.shelfMode);
    }
}
