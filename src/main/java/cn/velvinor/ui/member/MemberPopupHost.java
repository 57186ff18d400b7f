/*
 * On click, opens a MemberCloudPopup as a drop-down under the card page's action layout. It uses
 * the page's context and the current BookShelfView.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class MemberPopupHost implements View.OnClickListener
{
    final MemberCardPage adapter;
    final View view;

    MemberPopupHost(MemberCardPage memberCardPage, View view)
    {
        this.adapter = memberCardPage;
        this.view = view;
    }

    @Override
    public void onClick(View view)
    {
        ShelfMenu popup = new MemberCloudPopup(this, this.adapter.mContext, BookShelfView.current);
        try
        {
            // Any exception while showing the popup is caught and ignored, so the click then has
            // no visible effect.
            popup.getPopupWindow().showAsDropDown(this.adapter.actionLayout);
            return;
        }
        catch (Exception e)
        {
        }
    }
}
