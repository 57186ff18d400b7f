package cn.velvinor.ui.softwaresetting;

import android.view.View;

/**
 * Switches between the opened and closed panel; only one of the two is visible at a time.
 */
class ToggleViewListener implements View.OnClickListener {
    final ShelfPage host;

    ToggleViewListener(ShelfPage b1) {
        host = b1;
    }

    public void onClick(View v) {
        if (host.panelOpen) {
            host.openedPanel.setVisibility(View.GONE);
            host.closedPanel.setVisibility(View.VISIBLE);
            host.panelOpen = false;
        } else {
            host.openedPanel.setVisibility(View.VISIBLE);
            host.closedPanel.setVisibility(View.GONE);
            host.panelOpen = true;
        }
        // Runs after the flag is flipped so the refresh sees the new state.
        host.refreshPanelState();
    }
}
