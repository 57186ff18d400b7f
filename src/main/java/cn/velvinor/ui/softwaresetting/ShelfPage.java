/*
 * Shelf settings page, placed second in the settings pager. init inflates the layout, fetches the
 * cloud settings object and then wires each control: the style buttons, the shelf/web entry switch
 * and four on/off switches. Each on/off switch is drawn as a pair of icons, one visible and the
 * other gone. Each switch's boolean field starts from a cloud setting, and the update methods
 * redraw the switch from that field; most of them also write the field back, so the field and the
 * stored setting stay in step. The page is left marked busy after setup.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.user.GrapeGridview;
import cn.velvinor.user.UserPrefs;

public class ShelfPage extends BaseTabView {
	ShelfStyle styleMode;
	private RelativeLayout topBar;
	private FrameLayout searchBar;
	TextView searchText;
	private TextView titleText;
	private TextView sortLabel;
	Button modernButton;
	Button socialButton;
	private ImageView webIcon;
	private ImageView shelfIcon;
	private ImageButton shelfSwitch;
	private ImageButton sortSwitch;
	private ImageView sortOnIcon;
	private ImageView sortOffIcon;
	ImageView topOnIcon;
	ImageView topOffIcon;
	private ImageButton topSwitch;
	private ImageButton cardSwitch;
	private ImageView cardOnIcon;
	private ImageView cardOffIcon;
	private ImageButton labelSwitch;
	private ImageView labelOnIcon;
	private ImageView labelOffIcon;
	TextView pageText;
	/**
	 * Current values of the four on/off switches; each is loaded from cloudSettings during init
	 * and drives the matching update method.
	 */
	boolean topEnabled;
	boolean sortEnabled;
	boolean labelEnabled;
	boolean cardEnabled;
	EntryPosition shelfMode;
	Context mContext;
	/**
	 * Set in init before the views are wired. Every init method reads from it, so it must be
	 * non-null by then.
	 */
	CloudSettingsManager cloudSettings = null;
	public GrapeGridview gridView = null;
	boolean loaded = false;
	/**
	 * Points at the most recently initialised page.
	 */
	private static ShelfPage instance;
	/**
	 * Path of the custom shelf background image, built by appending the file name to the cover
	 * cache directory.
	 */
	public static final String SHELF_BG_PATH = BookManager.coverCacheDir + "shelf_custom_bg.png";

	private Handler mHandler = new CloudTimeHandler(this);

	public ShelfPage(Context context, Bundle bundle) {
		super(context, bundle);
		mContext = context;
		init();
	}
	
	/**
	 * Builds a background that shows the pressed drawable while pressed or selected and the normal
	 * one otherwise. The empty state set goes last because a StateListDrawable uses the first
	 * matching entry and the empty set matches every state.
	 */
	private StateListDrawable createButtonBackground(int drawableNormal,int drawablePressed){
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = mContext.getResources().getDrawable(
				drawableNormal);
		Drawable pressed = mContext.getResources().getDrawable(
				drawablePressed);
		sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sd.addState(new int[] { android.R.attr.state_selected }, pressed);
		sd.addState(new int[] {}, normal);
		return sd;
	}
	
	/**
	 * An entry position other than SHELF or WEB leaves both icons' visibility unchanged.
	 */
	final void showShelfMode(EntryPosition shelfMode){
		shelfIcon.setBackgroundResource(R.drawable.mytab_switch);
		if (shelfMode == EntryPosition.SHELF){
			webIcon.setVisibility(View.GONE);
			shelfIcon.setVisibility(View.VISIBLE);
		} else if (shelfMode == EntryPosition.WEB){
			webIcon.setVisibility(View.VISIBLE);
			shelfIcon.setVisibility(View.GONE);
		}
	}
	
	final void closeUpdateAppWifi(){
		UpdateMgr.getInstance(mContext).closeUpdateAppWifi();
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onResume() {
	
	}
	
	private void initTopBar(){
		int sw = UserPrefs.getDisplayWidth();
		// Integer division runs before the multiply: a width of 1080 gives 216 * 2 = 432, and 1082
		// also gives 432.
		int searchWidth = sw / 5 * 2;
		searchText = (TextView) findViewById(R.id.softwaresetting_shelf_searchtext);
		searchBar = (FrameLayout) findViewById(R.id.softwaresetting_shelf_searchbar);
		searchBar.setBackgroundDrawable(createButtonBackground(R.drawable.top_bar, R.drawable.top_bar_pressed));
		searchText.setText(cloudSettings.getShelfName());
		searchText.setWidth(searchWidth);
		searchBar.setOnClickListener(new OpenDialogListener(this));
	}
	
	private void initStyleButtons(){
		modernButton = (Button) findViewById(R.id.softwaresetting_shelf_modernmode_btn);
		socialButton = (Button) findViewById(R.id.softwaresetting_shelf_socialmode_btn);
		modernButton.setOnClickListener(new ModernModeListener(this));
		socialButton.setOnClickListener(new SocialModeListener(this));
		// A style other than MODERN or SOCIAL leaves the buttons' selected state and colours as
		// the layout set them.
		styleMode = cloudSettings.getShelfStyle();
		if (styleMode == ShelfStyle.MODERN){
			modernButton.setSelected(true);
			socialButton.setSelected(false);
			modernButton.setTextColor(mContext.getResources().getColor(R.color.mytab_shelfstyle_button_selected));
			socialButton.setTextColor(mContext.getResources().getColor(R.color.mytab_shelfstyle_button_normal));
		} else if (styleMode == ShelfStyle.SOCIAL){
			modernButton.setSelected(false);
			socialButton.setSelected(true);
			socialButton.setTextColor(mContext.getResources().getColor(R.color.mytab_shelfstyle_button_selected));
			modernButton.setTextColor(mContext.getResources().getColor(R.color.mytab_shelfstyle_button_normal));
		}
	}
	
	private void initShelfSwitch(){
		webIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_web_icon);
		shelfIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_shelf_icon);
		shelfSwitch = (ImageButton) findViewById(R.id.softwaresetting_shelf_switch);
		shelfSwitch.setOnClickListener(new ShelfWebToggleListener(this));
		shelfMode = cloudSettings.getEntryPosition();
		showShelfMode(shelfMode);
	}
	
	private void initSortSwitch(){
		// 同步开关初始化
		sortOnIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_sort_yes);
		sortOffIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_sort_no);
		sortSwitch = (ImageButton) findViewById(R.id.softwaresetting_shelf_switch_sort);
		// The sort switch follows the cloud settings' authorized flag.
		sortEnabled = cloudSettings.isAuthorized();
		// Called before the listener is set. It writes to sortLabel, which initViews looks up
		// before calling this method.
		updateSortState();
		sortSwitch.setOnClickListener(new ToggleClickListener(this));
	}
	
	/**
	 * Shows one icon of the pair, sets the label text to open or closed, and stores the flag back
	 * through setAuthorized, so calling it at init rewrites the value just read.
	 */
	final void updateSortState() {
		sortOnIcon.setBackgroundResource(R.drawable.mytab_switch);
		if (sortEnabled) {
			sortOnIcon.setVisibility(View.VISIBLE);
			sortOffIcon.setVisibility(View.GONE);
			sortLabel.setText(R.string.syn_shelfsort_open);
		} else {
			sortOnIcon.setVisibility(View.GONE);
			sortOffIcon.setVisibility(View.VISIBLE);
			sortLabel.setText(R.string.syn_shelfsort_close);
		}
		cloudSettings.setAuthorized(sortEnabled);
	}
	
	/**
	 * Only writes topEnabled; the icons are redrawn by updateTopState.
	 */
	final void saveTopState(){
		cloudSettings.setUpdateStartLogo(topEnabled);
	}
	
	private void initTopSwitch(){
		//开机图标同步开关初始化
	    topOnIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_top_yes);
	    topOffIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_top_no);
	    topSwitch = (ImageButton) findViewById(R.id.softwaresetting_shelf_switch_top);
	    topSwitch.setOnClickListener(new ToggleViewListener(this));
	    // updateTopState reloads topEnabled from the cloud settings, and saveTopState then stores
	    // that same value back.
	    updateTopState();
	    saveTopState();
	}
	
	/**
	 * Unlike the other switches, this method reads its flag from cloudSettings itself instead of
	 * drawing a field the caller already set.
	 */
	private void updateTopState(){
		topEnabled = cloudSettings.isUpdateStartLogo();
	    topOnIcon.setBackgroundResource(R.drawable.mytab_switch);
		if (topEnabled){
			topOnIcon.setVisibility(View.VISIBLE);
			topOffIcon.setVisibility(View.GONE);
		} else {
			topOnIcon.setVisibility(View.GONE);
			topOffIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private void initLabelSwitch(){
		//WIFI更新自有应用初始化
	    labelSwitch = (ImageButton) findViewById(R.id.softwaresetting_shelf_switch_label);
	    labelOnIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_label_yes);
	    labelOffIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_label_no);
	    // The label switch follows isWifiUpdateOnly, and the card switch below follows
	    // isWifiDownloadCover.
	    labelEnabled = cloudSettings.isWifiUpdateOnly();
	    updateLabelState();
	    labelSwitch.setOnClickListener(new WifiSwitchListener(this));
	}
	
	private void initCardSwitch(){
		cardSwitch = (ImageButton) findViewById(R.id.softwaresetting_shelf_switch_card);
		cardOnIcon = (ImageView) findViewById(R.id.softwaresetting_shelf_switch_card_yes);
		cardOffIcon = (ImageView)findViewById(R.id.softwaresetting_shelf_switch_card_no);
		cardEnabled = cloudSettings.isWifiDownloadCover();
		updateCardState();
		cardSwitch.setOnClickListener(new ToggleFlagListener(this));
	}
	
	/**
	 * Redraws from labelEnabled and writes it back with setWifiUpdateOnly; updateCardState does
	 * the same for cardEnabled with setWifiDownloadCover.
	 */
	final void updateLabelState(){
		labelOnIcon.setBackgroundResource(R.drawable.mytab_switch);
		if (labelEnabled) {
			labelOnIcon.setVisibility(View.VISIBLE);
			labelOffIcon.setVisibility(View.GONE);
		} else {
			labelOnIcon.setVisibility(View.GONE);
			labelOffIcon.setVisibility(View.VISIBLE);
		}
		cloudSettings.setWifiUpdateOnly(labelEnabled);
	}
	
	final void updateCardState(){
		cardOnIcon.setBackgroundResource(R.drawable.mytab_switch);
		if (cardEnabled) {
			cardOnIcon.setVisibility(View.VISIBLE);
			cardOffIcon.setVisibility(View.GONE);
		} else {
			cardOnIcon.setVisibility(View.GONE);
			cardOffIcon.setVisibility(View.VISIBLE);
		}
		cloudSettings.setWifiDownloadCover(cardEnabled);
	}
	
	/**
	 * Registers the Wi-Fi app update with the update manager, passing this app's id and version
	 * code, the update cache directory and an UpdateCallback for this page. closeUpdateAppWifi is
	 * the matching close call on the same manager.
	 */
	final void startWifiUpdate(){
		UpdateCallback listener = new UpdateCallback(
				this);
		String packageName = DeviceInfo.getClientAppId(context);
	    int versionCode = DeviceInfo.getVersionCode(context);
		UpdateMgr.getInstance(context).openUpdateAppWifi(102,packageName,versionCode,BookManager.updateCacheDir,listener);
	}
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.softwaresetting_shelf_title);
		// sortLabel is looked up here, before initSortSwitch runs and writes to it.
		sortLabel = (TextView) findViewById(R.id.softwaresetting_shelf_sort_label);
		topBar = (RelativeLayout) findViewById(R.id.softwaresetting_shelf_topbar);
		titleText.setTextColor(mContext.getResources().getColor(R.color.mytab_shelfstyle_button_normal));
		titleText.setBackgroundResource(R.drawable.mytab_selectbar_normal_bottom);
		topBar.setBackgroundDrawable(createButtonBackground(R.drawable.top_bar, R.drawable.top_bar_pressed));
		topBar.setOnClickListener(new OpenBottomTabListener(this));
		// Each init method looks up its own views and then reads its state from cloudSettings.
		initTopBar();
		initStyleButtons();
		initShelfSwitch();
		initTopSwitch();
		initSortSwitch();
		initLabelSwitch();
		initCardSwitch();
	}

	/**
	 * Inflation comes first and cloudSettings second, both ahead of initViews, which looks up
	 * views and reads settings.
	 */
	public void init() {
		rootView = (ViewGroup) View.inflate(context, R.layout.software_shelf_setting, null);
		instance = this;
		cloudSettings = CloudSyncManager.getInstanceFromApp().getSettingsSync();
		initViews();
		// Left busy, so PagerChangeListener and SettingPagerController.selectTab skip its onShow.
		setBusy(true);
	}
}
