/*
 * Button handler that switches between the keyboard and the grid panel. The first press hides the
 * keyboard and shows the grid; the next press hides the grid. gridShown holds this state and is
 * shared with InputPanelTouchListener, which can also reset it.
 */
package cn.velvinor.webview;

import android.view.View;

class ToggleInputPanelListener implements View.OnClickListener {
    final CustomClientToWeb web;

    ToggleInputPanelListener(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public void onClick(View v) {
        if (!web.gridShown) {

            web.inputManager.hideSoftInputFromWindow(web.inputEdit.getWindowToken(),0);

            try {
                // Blocks the clicking thread for 80 ms between hiding the keyboard and showing the
                // grid.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            web.gridShown = true;
            web.gridLayout.setVisibility(View.VISIBLE);

        } else {

            web.gridShown = false;
            web.gridLayout.setVisibility(View.GONE);

        }

    }
}
