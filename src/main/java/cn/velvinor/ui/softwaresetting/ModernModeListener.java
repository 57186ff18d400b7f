/*
 * Switches the shelf page to the MODERN style when clicked. It writes the mode into the host
 * ShelfPage, selects the modern button and deselects the social one, saves the style through cloud
 * settings, and gives the modern text color16 and the social text color13. It then reloads
 * whichever shelf views are currently registered.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberShelfView;

class ModernModeListener implements View.OnClickListener {
    final ShelfPage host;

    ModernModeListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        host.styleMode = ShelfStyle.MODERN;
        host.modernButton.setSelected(true);
        host.socialButton.setSelected(false);
        // Persist the selected shelf style
        host.cloudSettings.saveShelfStyle(host.styleMode);
        host.modernButton.setTextColor(host.mContext.getResources().getColor(R.color.color16));
        host.socialButton.setTextColor(host.mContext.getResources().getColor(R.color.color13));
        // Refresh shelf UI safely (avoid NPE when current is null)
        final BookShelfView shelfView = BookShelfView.current;
        if (shelfView != null) {
            shelfView.reloadShelf();
        }
        final MemberShelfView memberView = MemberShelfView.current;
        if (memberView != null) {
            memberView.refreshShelfFull();
        }
    }
}
