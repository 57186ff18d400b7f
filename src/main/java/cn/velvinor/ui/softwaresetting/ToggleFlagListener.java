/*
 * Inverts the host page's cardEnabled flag; in either branch the page's updateCardState runs only
 * after the flag holds its new value.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ToggleFlagListener implements View.OnClickListener {
    final ShelfPage host;

    ToggleFlagListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        if (host.cardEnabled) {
            host.cardEnabled = false;
            host.updateCardState();
        } else {
            host.cardEnabled = true;
            host.updateCardState();
        }
    }
}
