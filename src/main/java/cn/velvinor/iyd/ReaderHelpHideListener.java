package cn.velvinor.iyd;

import android.view.View;

/**
 * Hides the help overlay when it is tapped.
 */
class ReaderHelpHideListener implements View.OnClickListener {
    final View helpLayout;

    ReaderHelpHideListener(View helpLayout) {
        this.helpLayout = helpLayout;
    }

    @Override
    public void onClick(View v) {
        // GONE also frees the overlay's layout space, unlike INVISIBLE.
        helpLayout.setVisibility(View.GONE);
    }
}
