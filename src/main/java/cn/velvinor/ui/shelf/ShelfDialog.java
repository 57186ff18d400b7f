/*
 * Edit popup opened from the shelf menu; when its result reports a deletion it triggers a shelf
 * refresh with isDataChanged false.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.ui.EditPopup;

class ShelfDialog extends EditPopup {
    final ShelfPopupWindow outer;

    ShelfDialog(ShelfPopupWindow outer, Context context, CloudSettingsManager settings) {
        super(context, settings);
        this.outer = outer;
    }

    @Override
    public void onResult(boolean isDelete) {
        if (isDelete) {
            ShelfUtils.notifyShelfRefresh(outer.outer.owner.mContext, false);
        }
    }
}
