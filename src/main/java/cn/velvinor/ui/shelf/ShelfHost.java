/*
 * Builds the shelf's header bar: a FrameLayout holding an inflated title row with the user or
 * category name, a member entry with a red dot, and an action button. initView inflates the
 * layout, limits the name's width, wires the three click targets to listener classes that receive
 * this host, and colours the parts. refreshHeader later updates the red dot and the name from
 * preferences. switchCategory stores a new tag and drives BookShelfView.current through its
 * refresh steps.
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

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.user.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class ShelfHost extends FrameLayout{
	Context mContext;
	private LinearLayout extraLayout;
	RelativeLayout memberLayout;
	private TextView labelView;
	View redDot;
	private TextView userNameView;
	
	Handler handler;
	
	private Map extras = new HashMap();
	private RelativeLayout titleLayout;
	LinearLayout actionLayout;
	ImageView actionIcon;
	
	public ShelfHost(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}
	
	/**
	 * The tag is stored first, so code that reads UserPrefs.getCurSelTag during the refreshes, as
	 * BookListLoader does, sees the new category. Edit mode is switched off before the shelves
	 * redraw.
	 */
	final void switchCategory(String category){
		UserPrefs.setCurSelTag(category);
		BookShelfView.current.showSyncDialog();
		BookShelfView.current.editMode = false;
		BookShelfView.current.refreshListShelves();
		BookShelfView.current.refreshShelf(true);
		
		MemberUtil.notifyShelfRefresh(mContext, false);
	}

	private void adjustTitleWidth() {
		if (mContext != null) {
			// ScreenUtil is initialised with this context before any of its sizes are read.
			ScreenUtil.init(mContext);
			// The name's width budget is the space left after the action area, times 5/8, minus
			// both margins. If dpToPx gives 42, 38 and 40 on a 720-pixel screen, that is (720 -
			// 106) * 5 / 8 = 383 in integer math, minus 78, which leaves 305.
			int actionLayoutWidth = ScreenUtil.dpToPx(21) + 64;
			
			int leftMargin = ScreenUtil.dpToPx(19);
			int rightMargin = ScreenUtil.dpToPx(20);
			int screenWidth = ScreenUtil.getScreenWidth();
			int maxTitleWidth = (screenWidth - actionLayoutWidth) * 5 / 8 - leftMargin - rightMargin;
			if (userNameView != null) {
				userNameView.setMaxWidth(maxTitleWidth);
			}
		}
	}
	
	public void initView(Context context){
		View layout = View.inflate(context, R.layout.member_center_host, null);
		titleLayout = (RelativeLayout) layout.findViewById(R.id.shelf_title_layout);
		labelView = (TextView) layout.findViewById(R.id.shelf_catalog_txt);
		actionLayout = (LinearLayout) layout.findViewById(R.id.shelf_action_layout);
		actionIcon = (ImageView) layout.findViewById(R.id.shelf_action_img);
		
		labelView.setTextColor(getResources().getColor(R.color.shelf_title_text_color));
		
		userNameView = (TextView) layout.findViewById(R.id.member_center_username);
		// Runs once userNameView has been found, since adjustTitleWidth skips the width limit when
		// the name view is null.
		adjustTitleWidth();
		
		memberLayout = (RelativeLayout) layout.findViewById(R.id.right_opt);
		redDot = layout.findViewById(R.id.member_center_memberentry_reddot);
		extraLayout = (LinearLayout) layout.findViewById(R.id.center_host_extra);
		
		titleLayout.setOnClickListener(new MemberShelfClickListener(this));
		memberLayout.setOnClickListener(new ShelfMenuClickListener(this));
		// The popup listener also receives the inflated layout, not just this host.
		actionLayout.setOnClickListener(new ShowPopupClickListener(this, layout));
		
		actionIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shelf_add_menu_selector));
		titleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.global_background));
		memberLayout.setBackgroundColor(mContext.getResources().getColor(R.color.global_background_1));
		actionLayout.setBackgroundColor(mContext.getResources().getColor(R.color.global_background_1));
		userNameView.setTextColor(mContext.getResources().getColor(R.color.title_text_color));
		
		CloudSettingsManager cloudSettingsManager = new CloudSettingsManager(context);
		userNameView.setText(cloudSettingsManager.getShelfName());

		addView(layout);
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	public void onShow(){
	}
	
	public void onHide(){
	}
	
	public void refreshHeader() {
		// The red dot shows while the stored flag is true (its default when the flag is missing)
		// and the user has no subscription.
		boolean showRedDot = ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint", true);
		if (showRedDot && !SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
			redDot.setVisibility(View.VISIBLE);
		}else {
			redDot.setVisibility(View.GONE);
		}
		
		String currentCategory = UserPrefs.getCurSelTag();
		// For the "my shelf" category the name comes from cloud settings; any other category is
		// shown as its own tag text.
		if (currentCategory.equals(mContext.getResources().getString(R.string.myshelf))) {
			CloudSettingsManager cloudSettingsManager = new CloudSettingsManager(mContext);
			userNameView.setText(cloudSettingsManager.getShelfName());
		}else {
			userNameView.setText(currentCategory);
		}
	}
}
