package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.EntryPosition;

/**
 * Swaps the entry point between shelf and web.
 */
class ShelfWebToggleListener implements View.OnClickListener {
    final ShelfPage host;

    ShelfWebToggleListener(ShelfPage b1) {
        host = b1;
    }

    public void onClick(View v) {
        // Any value other than SHELF or WEB is kept, but it is still saved and its label
        // refreshed.
        if (host.entryPosition == EntryPosition.SHELF) {
            host.entryPosition = EntryPosition.WEB;
        } else if (host.entryPosition == EntryPosition.WEB) {
            host.entryPosition = EntryPosition.SHELF;
        }
        host.cloudManager.saveEntryPosition(host.entryPosition);
        host.refreshEntryLabel(host.entryPosition);
    }
}
