/*
 * Flips the host page's topEnabled flag and swaps which of the two top icons is visible, so
 * exactly one of them shows.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class ToggleViewListener implements View.OnClickListener {
    final ShelfPage host;

    ToggleViewListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        if (host.topEnabled) {
            host.topOnIcon.setVisibility(View.GONE);
            host.topOffIcon.setVisibility(View.VISIBLE);
            host.topEnabled = false;
        } else {
            host.topOnIcon.setVisibility(View.VISIBLE);
            host.topOffIcon.setVisibility(View.GONE);
            host.topEnabled = true;
        }
        // Runs after either branch has updated the flag and the icons.
        host.saveTopState();
    }
}
