/*
 * Draws the settings tab bar and keeps it in step with the settings pager. onCreateView reads the
 * tabs from the host, loads per-tab drawables and titles into parallel lists, builds one clickable
 * item per tab with a divider after each, and highlights the host's current tab. Clicks reach
 * selectTab through TabClickListener, and pager swipes reach it through update, since the fragment
 * observes SettingPagerController. selectTab restyles every tab and forwards the choice to the
 * TabSelector, or to the host when the last tab is chosen.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserPrefs;

public class SoftwareSettingFragment extends BaseFragment implements Observer {
	/**
	 * Set to the most recent fragment whose onCreateView built a view.
	 */
	public static SoftwareSettingFragment instance = null;
	private SettingHost host;
	/**
	 * Tab descriptors from the host; the elements are cast to SoftwareSettingTab for their icon
	 * and title.
	 */
	private ArrayList tabs;
	View view;
	private List normalIcons;
	private List selectedIcons;
	private List tabTitles;
	private List tabViews;
	private List tabDividers;
	private LinearLayout tabContainer;
	private List tabTitleViews;
	private List tabIconViews;
	/**
	 * One selector per tab, so no drawable instance is shared between tab views.
	 */
	private List tabBackgroundSelectors;
	private TabSelector listener;
	
	private void bindTabClicks(Context context){
		for (int i = 0;i<tabViews.size();i++){
			LinearLayout tabview = (LinearLayout)tabViews.get(i);
			tabview.setOnClickListener(new TabClickListener(this,i,context));
		}
	}
	
	/**
	 * These three lookups return null for an index outside the list or for a list not yet loaded.
	 */
	private String getTabTitle(int index) {
		if (tabTitles != null && index>=0 && index<tabTitles.size()){
			return (String) tabTitles.get(index);
		} else {
			return null;
		}
	}
	
	private Drawable getNormalIcon(int index) {
		if (normalIcons != null && index>=0 && index<normalIcons.size()){
			return (Drawable)normalIcons.get(index);
		} else {
			return null;
		}
	}
	
	private Drawable getSelectedIcon(int index){
		if (selectedIcons != null && index>=0 && index<selectedIcons.size()){
			return (Drawable)selectedIcons.get(index);
		} else {
			return null;
		}
	}
	
	private void buildTabs (Activity context){
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setBackgroundResource(R.drawable.my_tab_bg);
		// 50dp converted to pixels and truncated after adding 0.5: density 2.0 gives 100.5, so
		// 100, and density 1.5 gives 75.5, so 75. The result is the height of each tab item and of
		// each divider.
		int rightDotLeft = (int) (context.getResources().getDisplayMetrics().density * 50 + 0.5);
		LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, rightDotLeft, 1);
		dotParam.gravity = Gravity.CENTER;
        for (int i=0;i<tabs.size();i++){
        	LinearLayout tabItem = new LinearLayout(context);
        	tabViews.add(tabItem);
        	tabItem.setOrientation(LinearLayout.VERTICAL);
        	tabItem.setGravity(Gravity.CENTER);
        	// Per-view width is (display width - tab count + 2) / tab count, e.g. 1080 with 3 tabs
        	// gives 1079 / 3 = 359.
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    				(UserPrefs.getDisplayWidth()- tabs.size()+2)/tabs.size(),
    				LinearLayout.LayoutParams.WRAP_CONTENT);
    		tabItem.setId(i);
    		// A tab with an icon and a non-empty title gets both views, with 10px top and bottom
    		// padding.
    		if (getNormalIcon(i) != null&&getTabTitle(i)!=null&&
    				!getTabTitle(i).contentEquals("")){
				ImageView iconView = new ImageView(context);
				iconView.setPadding(0, 10, 0, 0);
				iconView.setImageDrawable(getNormalIcon(i));
				tabItem.addView(iconView, lp);
				tabIconViews.add(iconView);
				TextView titleView = new TextView(context);
				titleView.setPadding(0, 0, 0, 10);
				titleView.setText(getTabTitle(i));
				titleView
						.setTextColor(getActivity().getResources().getColor(R.color.tab_setting_normal));
				titleView.setTextSize(12);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
				tabItem.addView(titleView, lp);
				tabTitleViews.add(titleView);
			} else if (getNormalIcon(i) != null){
				ImageView iconView = new ImageView(context);
				iconView.setPadding(0, 0, 0, 0);
				iconView.setImageDrawable(getNormalIcon(i));
				tabItem.addView(iconView,lp);
				tabIconViews.add(iconView);
				TextView titleView = new TextView(context);
				tabTitleViews.add(titleView);
			} else if (getTabTitle(i)!=null&&!getTabTitle(i).contentEquals("")){
				ImageView iconView = new ImageView(context);
				tabIconViews.add(iconView);
				TextView titleView = new TextView(context);
				titleView.setPadding(0, 0, 0, 0);
				titleView.setText(getTabTitle(i));
				titleView
						.setTextColor(getActivity().getResources().getColor(R.color.tab_setting_normal));
				titleView.setTextSize(12);
				titleView.setGravity(Gravity.CENTER_HORIZONTAL);
				tabItem.addView(titleView, lp);
				tabTitleViews.add(titleView);
			}
    		// Each tab gets weight 1 inside the container, and a 1px divider follows every tab,
    		// the last one included.
    		tabContainer.addView(tabItem,dotParam);
    		ImageView dotRight = new ImageView(context);
			LinearLayout.LayoutParams rightDot = new LinearLayout.LayoutParams(1, rightDotLeft);
			dotRight.setBackgroundResource(R.drawable.myselftab_dot_tab_left);
			tabDividers.add(dotRight);
			tabContainer.addView(dotRight,rightDot);
        }
	}
	
	private StateListDrawable createTabSelector(){
		StateListDrawable sd = new StateListDrawable();
		Drawable normal = getActivity().getResources().getDrawable(
				R.drawable.my_tab_bg);
		Drawable pressed = getActivity().getResources().getDrawable(
				R.drawable.my_tab_pressed);
		Drawable select = getActivity().getResources().getDrawable(
				R.drawable.my_tab_pressed);
		// Pressed, focused, disabled and selected all show my_tab_pressed; the empty set placed
		// last catches every other state.
		sd.addState(new int[] { android.R.attr.state_pressed }, pressed);
		sd.addState(new int[] { android.R.attr.state_focused }, select);
		sd.addState(new int[] { -android.R.attr.state_enabled }, select);
		sd.addState(new int[] { android.R.attr.state_selected }, select);
		sd.addState(new int[] {}, normal);
		
		return sd;
	}
	
	/**
	 * Reads the same icon field as loadNormalIcons. An id of 0 or below stores null, so positions
	 * still match tabs.
	 */
	private List loadSelectedIcons(){
		selectedIcons = new ArrayList();
		for (int i=0;i<tabs.size();i++){
			if(((SoftwareSettingTab)tabs.get(i)).icon>0){
				selectedIcons.add(getActivity().getResources().getDrawable(((SoftwareSettingTab)tabs.get(i)).icon));
			} else {
				selectedIcons.add(null);
			}
		}
		return selectedIcons;
	}
	
	/**
	 * Does nothing when tabs is null, leaving tabBackgroundSelectors unset.
	 */
	private void createBackgroundSelectors(){
		if (tabs != null){
			tabBackgroundSelectors = new ArrayList();
			for (int i=0;i<tabs.size();i++){
				tabBackgroundSelectors.add(createTabSelector());
			}
		}
	}
	
	private void loadNormalIcons(){
		normalIcons = new ArrayList();
		for (int i=0;i<tabs.size();i++){
			if(((SoftwareSettingTab)tabs.get(i)).icon>0){
				normalIcons.add(getActivity().getResources().getDrawable(((SoftwareSettingTab)tabs.get(i)).icon));
			} else {
				normalIcons.add(null);
			}
		}
	}
	
	private void loadTabTitles(){
		tabTitles = new ArrayList();
		for (int i = 0;i<tabs.size();i++){
			tabTitles.add(((SoftwareSettingTab)tabs.get(i)).title);
		}
	}
	
	/**
	 * Restyles every tab on each call. The chosen tab gets the pressed background and its selected
	 * icon, and the rest get their selector and normal icon.
	 */
	public void selectTab(int index,Context context){
		for (int i=0;i<tabs.size();i++){
			if (index == i){
				((LinearLayout)tabViews.get(index)).setBackgroundResource(R.drawable.my_tab_pressed);
				if (tabIconViews.get(i) != null){
					((ImageView)tabIconViews.get(i)).setImageDrawable(getSelectedIcon(i));
				}
				if (tabTitleViews.get(i) != null){
					((TextView)tabTitleViews.get(i)).setTextColor(getActivity()
							.getResources().getColor(R.color.tab_setting_selected));
				}
				// The last tab is routed to host.onLastTabSelected and never to the pager; any
				// other index goes to the TabSelector. For example, with 3 tabs, index 2 goes to
				// the host.
				if (index == tabs.size() - 1){
					host.onLastTabSelected();
				} else {
					listener.selectTab(i);
				}
			} else {
				((LinearLayout)tabViews.get(i)).setBackgroundDrawable((Drawable)tabBackgroundSelectors.get(i));
				if (tabIconViews.get(i) != null){
					((ImageView)tabIconViews.get(i)).setImageDrawable(getNormalIcon(i));
				}
				if (tabTitleViews.get(i) != null){
					((TextView)tabTitleViews.get(i)).setTextColor(getActivity()
							.getResources().getColor(R.color.tab_setting_selected));
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no host, as after the no-argument constructor, no view is created.
		if (host != null){
			tabs = host.getTabs();
			view = getActivity().getLayoutInflater().inflate(R.layout.software_setting_fragment, null);
			instance = this;
			tabContainer = (LinearLayout)view.findViewById(R.id.softwaresetting_tabcontainer);
			tabViews = new ArrayList();
			tabTitleViews = new ArrayList();
			tabIconViews = new ArrayList();
			tabDividers = new ArrayList();
			// The drawable and title lists must be filled before buildTabs, which reads them, and
			// buildTabs must fill tabViews before bindTabClicks runs.
			createBackgroundSelectors();
			loadNormalIcons();
			loadSelectedIcons();
			loadTabTitles();
			buildTabs(getActivity());
			bindTabClicks(getActivity());
			// Highlights the host's current tab and forwards it, which also moves the pager unless
			// it is the last tab.
			selectTab(host.getCurrentTabIndex(), getActivity());
			return view;
		} else {
			return null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	public SoftwareSettingFragment(){
		
	}
	
	public SoftwareSettingFragment(SettingHost host,TabSelector listener){
		this.host = host;
		this.listener = listener;
	}

	/**
	 * Called by SettingPagerController.notifyPageChanged with an Integer index; null data is
	 * ignored.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data != null){
			// The index arrives as an Object, so it is read back through its string form.
			int index = Integer.parseInt(data.toString());
			selectTab(index,getActivity());
		}
	}
}
