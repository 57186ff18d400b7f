/*
 * Header bar for the book shelf with an account area and a menu area. initView inflates the
 * layout, caps the name width and installs AccountClickListener and MenuClickListener, which read
 * this view's package fields. It also shows the shelf name from cloud settings. switchUser runs
 * after an account is picked and drives the static BookShelfView.current, so that view must exist
 * first.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.user.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class ShelfHeaderView2 extends FrameLayout {
    RelativeLayout accountLayout;
    LinearLayout menuLayout;
    ImageView arrowIcon;
    private TextView nameView;
    /**
     * Passed to the account and menu popups as it stands when each one opens. It is not assigned
     * inside this class.
     */
    Handler handler;
    private LinearLayout extraLayout;
    private Map options = new HashMap();
    Context mContext;

    public ShelfHeaderView2(Context context) {
        super(context);
        // mContext must be set before initView, because initView reads resources and the name
        // width through it.
        mContext = context;
        initView(context);
    }

    final void switchUser(String user) {
        UserPrefs.setCurSelTag(user);
        // The tag is stored before any refresh runs. The sync dialog is then shown, edit mode is
        // cleared, both shelves reload, and a member refresh notice is sent last.
        BookShelfView.current.showSyncDialog();
        BookShelfView.current.editMode = false;
        BookShelfView.current.refreshListShelves();
        BookShelfView.current.refreshShelf(true);
        MemberUtil.notifyShelfRefresh(mContext, false);
    }

    private void adjustNameWidth() {
        if (mContext != null) {
            ScreenUtil.init(mContext);
            // Reserved width is 21 dp plus 64, and the 64 is used as raw pixels without
            // conversion.
            int maxW = ScreenUtil.dpToPx(21) + 64;
            int spaceW = ScreenUtil.dpToPx(19);
            int spaceW2 = ScreenUtil.dpToPx(20);

            // nameView的最大宽度取屏幕剩余宽度的5/8,再减去两侧间距
            maxW = (ScreenUtil.getScreenWidth() - maxW) * 5 / 8 - spaceW - spaceW2;

            // Worked example: on a 1080 px screen where dpToPx gives 63, 57 and 60, the reserved
            // width is 127, (1080-127)*5/8 = 595 in integer math, and subtracting 57 and 60 gives
            // 478 px.
            if (nameView != null) {
                nameView.setMaxWidth(maxW);
            }
        }
    }

    public void initView(Context context) {
        View view = View.inflate(context, R.layout.shelf_header_view2, null);
        menuLayout = (LinearLayout) view.findViewById(R.id.shelf_menu);
        arrowIcon = (ImageView) view.findViewById(R.id.account_arrow);
        nameView = (TextView) view.findViewById(R.id.account_name);
        // This runs right after nameView is found, because adjustNameWidth skips the cap when
        // nameView is null.
        adjustNameWidth();
        accountLayout = (RelativeLayout) view.findViewById(R.id.account_layout);
        extraLayout = (LinearLayout) view.findViewById(R.id.menu_extra_layout);
        accountLayout.setOnClickListener(new AccountClickListener(this));
        menuLayout.setOnClickListener(new MenuClickListener(this, view));
        arrowIcon.setBackgroundDrawable(mContext.getResources()
                .getDrawable(R.drawable.shelf_account_icon));
        accountLayout.setBackgroundColor(mContext.getResources().getColor(
                R.color.global_bg));
        menuLayout.setBackgroundColor(mContext.getResources().getColor(
                R.color.global_bg));
        nameView.setTextColor(mContext.getResources().getColor(
                R.color.global_text_color_gray1));
        nameView.setText(new CloudSettingsManager(context).getShelfName());
        addView(view);
    }

    /**
     * Shows the selected tag as the name. When the tag equals the not-logged-in string, the shelf
     * name from cloud settings is shown instead.
     */
    public void refreshName() {
        String username = UserPrefs.getCurSelTag();
        if (username.equals(mContext.getResources().getString(R.string.no_login))) {
            username = new CloudSettingsManager(mContext).getShelfName();
            nameView.setText(username);
        } else {
            nameView.setText(username);
        }
    }
}
