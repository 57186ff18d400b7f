/*
 * A FriendSelectBridge whose page URL comes from the owning ShelfMenuPopup instead of the fixed
 * recommend-friends address.
 */
package cn.velvinor.ui;

import android.app.Activity;

class PopupMenu extends FriendSelectBridge {
    final ShelfMenuPopup owner;

    PopupMenu(ShelfMenuPopup shelfMenuPopup, Activity activity, PopupHost host) {
        super(activity, host);
        owner = shelfMenuPopup;
    }

    @Override
    public String getUrl() {
        return owner.getRecommendUrl();
    }
}
