/*
 * Edit popup opened by OpenDialogListener. It keeps that listener so that, after an edit succeeds,
 * it can reach the shelf page through the listener's host.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;
import cn.velvinor.ui.shelf.ShelfUtils;

class SettingCloudDialog extends EditPopup {
    final OpenDialogListener outer;

    SettingCloudDialog(OpenDialogListener listener, Context context, CloudSettingsManager settingsManager) {
        super(context, settingsManager);
        outer = listener;
    }

    @Override
    public void onResult(boolean success) {
        // On success, the search field shows the shelf name read back from cloud settings and a
        // shelf refresh is sent; a failed result changes nothing.
        if (success) {
            outer.host.searchText.setText(outer.host.cloudSettings.getShelfName());
            ShelfUtils.notifyShelfRefresh(outer.host.mContext, false);
        }
    }
}
