/*
 * Shelf header card that inflates its layout, shows the shelf name in a width-limited text view,
 * and attaches click listeners to its account, action and login areas. The name is read from
 * CloudSettingsManager when the view is built. refreshName later replaces it with the selected
 * tag, unless that tag equals the default shelf-name string.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.user.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class MemberCardPage extends FrameLayout {
	private TextView nameText;
	private RelativeLayout accountLayout;
	private LinearLayout infoLayout;
	private ImageView avatarView;
	Context mContext;
	private RelativeLayout loginLayout;
	LinearLayout actionLayout;
	private TextView actionText;
	private Map extras = new HashMap();

	public MemberCardPage(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	/**
	 * Caps the name width so it fits beside the avatar and the arrow: five eighths of the width
	 * left after the avatar, minus the start margin and the arrow width. Suppose the screen is
	 * 1080 pixels wide and dpToPx(21), dpToPx(20) and dpToPx(19) return 63, 60 and 57. Then the
	 * cap is 5*(1080-127)/8 = 595, minus 117, giving 478 pixels.
	 */
	private void updateNameMaxWidth() {
		if (mContext != null) {
			// ScreenUtil is initialised here, before its screen width and dp conversions are read.
			ScreenUtil.init(mContext);

			int panelWidth = ScreenUtil.getScreenWidth();
			int avatarSize = ScreenUtil.dpToPx(21) + 64;
			int triangleWidth = ScreenUtil.dpToPx(20);
			int contentStartX = ScreenUtil.dpToPx(19);
			int contentMaxWidth = 5 * (panelWidth - avatarSize) / 8;

			int nameMaxWidth = contentMaxWidth - (contentStartX + triangleWidth);

			if (nameText != null) {
				nameText.setMaxWidth(nameMaxWidth);
			}
		}
	}
	
	public void initView(Context context) {
		View view = View.inflate(context, R.layout.shelf_item3, null);

		nameText = (TextView) view.findViewById(R.id.mine_shelf_name);
		// Must run after nameText is found, because the cap is skipped while nameText is null.
		updateNameMaxWidth();
		accountLayout = (RelativeLayout) view.findViewById(R.id.me_card);
		infoLayout = (LinearLayout) view.findViewById(R.id.mine_info_layout);
		avatarView = (ImageView) view.findViewById(R.id.iv_icon);
		nameText.setTextColor(getResources().getColor(R.color.white_1));

		loginLayout = (RelativeLayout) view.findViewById(R.id.panel_shelf_login);
		actionLayout = (LinearLayout) view.findViewById(R.id.shelf_img);
		actionText = (TextView) view.findViewById(R.id.panel_shelf_login_bn);

		loginLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.panel_shelf_login_bg));
		accountLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.panel_shelf_info_bg));
		actionLayout.setBackgroundColor(mContext.getResources().getColor(
				R.color.panel_shelf_info_bg));
		accountLayout.setOnClickListener(new MemberRedPointClickListener(this,
				context));
		actionLayout.setOnClickListener(new MemberPopupHost(this,
				view));
		loginLayout.setOnClickListener(new EmptyClickListener(this));
		actionText.setTextColor(mContext.getResources().getColor(
				R.color.text_green));
		avatarView.setBackgroundResource(R.drawable.avatar_load);


		CloudSettingsManager settingManager = new CloudSettingsManager(context);
		nameText.setText(settingManager.getShelfName());

		addView(view);
	}

	public void refreshName() {
		String name = UserPrefs.getCurSelTag();
		String txt = mContext.getResources().getString(R.string.shelfname_wt);
		// When the selected tag equals the default shelf-name string, the stored cloud shelf name
		// is shown instead.
		if (name.equals(txt)) {
			CloudSettingsManager settingManager = new CloudSettingsManager(
					mContext);
			nameText.setText(settingManager.getShelfName());
		} else {
			nameText.setText(name);
		}
	}
}
