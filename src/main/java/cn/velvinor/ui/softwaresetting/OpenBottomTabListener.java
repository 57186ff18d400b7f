/*
 * When clicked, asks the host page's activity to show CustomBottomTabFragment under the tag
 * "fragment_custom_bottom_tab"; the cast only works if the host's context is an IydBaseActivity.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.tabview.dslv.CustomBottomTabFragment;

class OpenBottomTabListener implements View.OnClickListener {
    final ShelfPage host;

    OpenBottomTabListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        ((IydBaseActivity) host.mContext)
                .replaceFragment(CustomBottomTabFragment.class,
                        "fragment_custom_bottom_tab",
                        true,
                        null);
    }
}
