/*
 * Does the same as ModernModeListener but for the SOCIAL style. It selects the social button,
 * saves the style, gives the social text color16 and the modern text color13, then reloads any
 * registered shelf views.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberShelfView;

class SocialModeListener implements View.OnClickListener {
    final ShelfPage host;

    SocialModeListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        host.styleMode = ShelfStyle.SOCIAL;
        host.modernButton.setSelected(false);
        host.socialButton.setSelected(true);
        host.cloudSettings.saveShelfStyle(host.styleMode);
        host.socialButton.setTextColor(host.mContext.getResources().getColor(R.color.color16));
        host.modernButton.setTextColor(host.mContext.getResources().getColor(R.color.color13));
        if (BookShelfView.current != null) {
            BookShelfView.current.reloadShelf();
        }
        if (MemberShelfView.current != null) {
            MemberShelfView.current.refreshShelfFull();
        }
    }
}
