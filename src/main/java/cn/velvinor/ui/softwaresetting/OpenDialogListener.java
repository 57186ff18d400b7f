/*
 * Builds a SettingCloudDialog from the host page's context and cloud settings, then shows it at
 * the bottom of the page's view with offset 0.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class OpenDialogListener implements View.OnClickListener {
    final ShelfPage host;

    OpenDialogListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        new SettingCloudDialog(
                this,
                host.mContext,
                host.cloudSettings)
                .showAtBottom(host.getView(), 0);
    }
}
