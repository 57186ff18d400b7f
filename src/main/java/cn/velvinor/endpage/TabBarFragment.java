/*
 * Draws a horizontal bar of tab buttons from the CustomTabData list in its arguments and keeps one
 * tab highlighted. For each tab it builds a state-list background, normal and selected icons, a
 * title and the views, all held in lists indexed by tab position. A click, or an Observer update
 * carrying an index, goes through setSelector, which highlights that tab and then either switches
 * TocFragment's pages or, for the last tab, cancels HTTP requests and closes the page.
 */
package cn.velvinor.endpage;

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

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.CustomTabData;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TabBarFragment extends BaseFragment
  implements Observer
{
  private int defaultTab;
  /**
   * The per-tab lists are parallel: entry i of each belongs to entry i of tabs, and the icon slots
   * hold null for a tab without an icon.
   */
  private List<Drawable> selectedTabIcons;
  private LinearLayout tabContainer;
  private List<Drawable> tabBackgrounds;
  private List<View> tabDividers;
  private List<Drawable> tabIcons;
  private List<ImageView> tabIconViews;
  private List<LinearLayout> tabLayouts;
  private List<String> tabTitles;
  private List<TextView> tabTitleViews;
  /**
   * Read from the "tabList" argument; it stays null without arguments, which makes every build
   * step and the selection loop do nothing.
   */
  private ArrayList tabs;

  /**
   * Sets the pressed look on index and the normal state-list background on every other tab.
   * Both branches use the same text colour, so only background and icon differ.
   */
  private void applySelection(int index, Context context)
  {
    // The bound is tabs.size(), so tabLayouts, tabIconViews and tabTitleViews must each hold that
    // many entries, which buildTabViews provides.
    for (int i = 0; (this.tabs != null) && (i < this.tabs.size()); i++)
    {
      if (index == i)
      {
        // The selected tab gets a plain drawable in place of its state-list background; the else
        // branch restores the state-list once another tab is selected.
        this.tabLayouts.get(index).setBackgroundResource(R.drawable.toc_tab_selected_bg);
        if (this.tabIconViews.get(i) != null)
          this.tabIconViews.get(i).setImageDrawable(getSelectedTabIcon(i));
        if (this.tabTitleViews.get(i) != null)
          this.tabTitleViews.get(i).setTextColor(getActivity().getResources().getColor(R.color.theme_text_tab_up));
      }
      else
      {
        this.tabLayouts.get(i).setBackgroundDrawable(this.tabBackgrounds.get(i));
        if (this.tabIconViews.get(i) != null)
          this.tabIconViews.get(i).setImageDrawable(getTabIcon(i));
        if (this.tabTitleViews.get(i) != null)
          this.tabTitleViews.get(i).setTextColor(getActivity().getResources().getColor(R.color.theme_text_tab_up));
      }
    }
  }

  private void bindClickListeners()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.tabLayouts.size())
        return;
      // Each listener captures its own position, so a click on tab 2 calls setSelector(2).
      this.tabLayouts.get(i).setOnClickListener(new TabClickListener(this, i));
    }
  }

  private List<Drawable> buildSelectedIcons()
  {
    if (this.tabs == null)
      return null;
    this.selectedTabIcons = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.tabs.size())
        return this.selectedTabIcons;
      // A tabId above 0 is used as a drawable resource; anything else, such as -1, stores null so
      // the tab still keeps its slot.
      if (((CustomTabData)this.tabs.get(i)).tabId > 0)
      {
        this.selectedTabIcons.add(getActivity().getResources().getDrawable(((CustomTabData)this.tabs.get(i)).tabId));
        continue;
      }
      this.selectedTabIcons.add(null);
    }
  }

  private void buildBackgrounds()
  {
    if (this.tabs == null)
      return;
    this.tabBackgrounds = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.tabs.size())
        return;
      // One StateListDrawable per tab, since one drawable instance holds a single state and cannot
      // show several views' pressed states apart.
      this.tabBackgrounds.add(createTabBackground());
    }
  }

  private void buildIcons()
  {
    if (this.tabs == null)
      return;
    this.tabIcons = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.tabs.size())
        return;
      if (((CustomTabData)this.tabs.get(i)).tabId > 0)
      {
        this.tabIcons.add(getActivity().getResources().getDrawable(((CustomTabData)this.tabs.get(i)).tabId));
        continue;
      }
      this.tabIcons.add(null);
    }
  }

  private void buildTabViews()
  {
    Activity activity = getActivity();
    this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    this.tabContainer.setBackgroundResource(R.drawable.toc_tab_area_bg);
    // Converts 50 dp to pixels, rounding: density 2.0 gives 0.5 + 100.0 = 100.5, cast to 100;
    // density 1.5 gives 75.5, cast to 75.
    int tabHeight = (int)(0.5D + 50.0F * activity.getResources().getDisplayMetrics().density);
    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight, 1.0F);
    tabParams.gravity = Gravity.CENTER;
    for (int j = 0; (this.tabs != null) && (j < this.tabs.size()); j++)
    {
      LinearLayout tabLayout = new LinearLayout(activity);
      this.tabLayouts.add(tabLayout);
      tabLayout.setOrientation(LinearLayout.VERTICAL);
      tabLayout.setGravity(Gravity.CENTER);
      // Width for the icon and title inside a tab: a display width of 1080 with 4 tabs gives (1080
      // - 4 + 2) / 4 = 1078 / 4 = 269 pixels, integer division dropping the rest.
      LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((UserPrefs.getDisplayWidth() - this.tabs.size() + 2) / this.tabs.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
      tabLayout.setId(j);
      // Icon with a non-empty title gets both views; icon only gets a blank TextView; title only
      // gets a blank ImageView. A tab with neither gets a blank view of each kind.
      if ((getTabIcon(j) != null) && (getTabTitle(j) != null) && (!getTabTitle(j).contentEquals("")))
      {
        ImageView iconView = new ImageView(activity);
        iconView.setPadding(0, 10, 0, 0);
        iconView.setImageDrawable(getTabIcon(j));
        tabLayout.addView(iconView, itemParams);
        this.tabIconViews.add(iconView);
        TextView titleView = new TextView(activity);
        titleView.setPadding(0, 0, 0, 10);
        titleView.setText(getTabTitle(j));
        titleView.setTextColor(getActivity().getResources().getColor(R.color.theme_text_tab_down));
        titleView.setTextSize(12.0F);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        tabLayout.addView(titleView, itemParams);
        this.tabTitleViews.add(titleView);
      }
      else if (getTabIcon(j) != null)
      {
        ImageView iconView = new ImageView(activity);
        iconView.setPadding(0, 0, 0, 0);
        iconView.setImageDrawable(getTabIcon(j));
        tabLayout.addView(iconView, itemParams);
        this.tabIconViews.add(iconView);
        TextView titleView = new TextView(activity);
        // Every branch puts exactly one ImageView and one TextView into the lists, whether or not
        // they are added to the layout, so index i in both lists matches tab i.
        this.tabTitleViews.add(titleView);
      }
      else if ((getTabTitle(j) != null) && (!getTabTitle(j).contentEquals("")))
      {
        ImageView iconView = new ImageView(activity);
        this.tabIconViews.add(iconView);
        TextView titleView = new TextView(activity);
        titleView.setPadding(0, 0, 0, 0);
        titleView.setText(getTabTitle(j));
        titleView.setTextColor(getActivity().getResources().getColor(R.color.theme_text_tab_down));
        titleView.setTextSize(12.0F);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        tabLayout.addView(titleView, itemParams);
        this.tabTitleViews.add(titleView);
      }
      else
      {
        this.tabIconViews.add(new ImageView(activity));
        this.tabTitleViews.add(new TextView(activity));
      }
      this.tabContainer.addView(tabLayout, tabParams);
      // A divider follows every tab including the last, so N tabs add 2N children to the bar.
      ImageView divider = new ImageView(activity);
      LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, tabHeight);
      divider.setBackgroundResource(R.drawable.tab_divider_vertical);
      this.tabDividers.add(divider);
      this.tabContainer.addView(divider, dividerParams);
    }
  }

  private StateListDrawable createTabBackground()
  {
    StateListDrawable background = new StateListDrawable();
    Drawable normal = getResources().getDrawable(R.drawable.toc_tab_area_bg);
    Drawable pressed = getResources().getDrawable(R.drawable.toc_tab_selected_bg);
    Drawable highlight = getResources().getDrawable(R.drawable.toc_tab_selected_bg);
    // StateListDrawable picks the first added state set that matches, so the empty set, which
    // matches any state, must be added last as the fallback.
    background.addState(new int[] { android.R.attr.state_pressed }, pressed);
    background.addState(new int[] { android.R.attr.state_focused }, highlight);
    // A negative attribute matches when that state is absent, here when the view is disabled.
    background.addState(new int[] { -android.R.attr.state_enabled }, highlight);
    background.addState(new int[] { android.R.attr.state_selected }, highlight);
    background.addState(new int[0], normal);
    return background;
  }

  private Drawable getSelectedTabIcon(int index)
  {
    // Unbuilt lists and out-of-range indexes give null rather than throwing; buildTabViews reads
    // null as no icon.
    if (this.selectedTabIcons == null)
      return null;
    if ((index < 0) || (index >= this.selectedTabIcons.size()))
      return null;
    return this.selectedTabIcons.get(index);
  }

  private String getTabTitle(int index)
  {
    // Same bounds rule; buildTabViews treats a null or empty title as no text.
    if (this.tabTitles == null)
      return null;
    if ((index < 0) || (index >= this.tabTitles.size()))
      return null;
    return this.tabTitles.get(index);
  }

  private Drawable getTabIcon(int index)
  {
    if (this.tabIcons == null)
      return null;
    if ((index < 0) || (index >= this.tabIcons.size()))
      return null;
    return this.tabIcons.get(index);
  }

  private void buildTitles()
  {
    if (this.tabs == null)
      return;
    this.tabTitles = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.tabs.size())
        return;
      this.tabTitles.add(((CustomTabData)this.tabs.get(i)).tabName);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
    {
      // Both keys are put by TocFragment.onActivityCreated; a missing default_tab falls back to 0,
      // the first tab.
      this.tabs = args.getParcelableArrayList("tabList");
      this.defaultTab = args.getInt("default_tab", 0);
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = getActivity().getLayoutInflater().inflate(R.layout.toc_tab_bar, null);
    this.tabContainer = ((LinearLayout)view.findViewById(R.id.bottomMenu));
    // These lists start empty because buildTabViews appends to them.
    this.tabLayouts = new ArrayList();
    this.tabTitleViews = new ArrayList();
    this.tabIconViews = new ArrayList();
    this.tabDividers = new ArrayList();
    // Drawables and titles must exist before buildTabViews reads them through the getters;
    // listeners and the first highlight need the views, so they come last.
    buildBackgrounds();
    buildIcons();
    buildSelectedIcons();
    buildTitles();
    buildTabViews();
    bindClickListeners();
    applySelection(this.defaultTab, getActivity());
    return view;
  }

  public void setSelector(int index)
  {
    applySelection(index, getActivity());
    // the last tab closes the panel
    if (index == -1 + this.tabs.size())
    {
      // With four tabs, index 3 reaches here: pending HttpRequester requests are cancelled before
      // the page closes.
      new HttpRequester(getActivity(), null).cancelAll();
      closePage();
      return;
    }
    // Other indexes go to TocFragment's static TabPagerManager; tab i opens page i because the
    // pages follow the tab order, minus the last tab.
    TocFragment.selectTab(index);
  }

  public void update(Observable observable, Object page)
  {
    if (page != null)
      setSelector(Integer.parseInt(page.toString()));
  }
}
