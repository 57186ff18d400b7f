package cn.velvinor.endpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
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

/**
 * Bottom tab bar for the table-of-contents panel. Every per-tab list is kept index-aligned with
 * tabs, so index i means the same tab everywhere; the bar observes page changes to follow the
 * pager.
 */
public class TabBarFragment extends BaseFragment
  implements Observer
{
  private int defaultTab;
  private List<Drawable> selectedTabIcons;
  private LinearLayout tabContainer;
  private List<Drawable> tabBackgrounds;
  private List<View> tabDividers;
  private List<Drawable> tabIcons;
  private List<ImageView> tabIconViews;
  private List<LinearLayout> tabLayouts;
  private List<String> tabTitles;
  private List<TextView> tabTitleViews;
  private ArrayList tabs;

  /**
   * Sets the pressed look on paramInt and the normal state-list background on every other tab.
   * Both branches use the same text colour, so only background and icon differ.
   */
  private void applySelection(int paramInt, Context paramContext)
  {
    for (int i = 0; (this.tabs != null) && (i < this.tabs.size()); i++)
    {
      if (paramInt == i)
      {
        this.tabLayouts.get(paramInt).setBackgroundResource(2130838210);
        // Entries can be bare placeholder views, never null, so these checks only guard against a
        // shorter list.
        if (this.tabIconViews.get(i) != null)
          this.tabIconViews.get(i).setImageDrawable(getSelectedTabIcon(i));
        if (this.tabTitleViews.get(i) != null)
          this.tabTitleViews.get(i).setTextColor(getActivity().getResources().getColor(2131361847));
      }
      else
      {
        this.tabLayouts.get(i).setBackgroundDrawable(this.tabBackgrounds.get(i));
        if (this.tabIconViews.get(i) != null)
          this.tabIconViews.get(i).setImageDrawable(getTabIcon(i));
        if (this.tabTitleViews.get(i) != null)
          this.tabTitleViews.get(i).setTextColor(getActivity().getResources().getColor(2131361847));
      }
    }
  }

  /**
   * Assumes buildTabViews filled tabLayouts; each listener keeps its own index.
   */
  private void bindClickListeners()
  {
    for (int i = 0; ; i++)
    {
      if (i >= this.tabLayouts.size())
        return;
      this.tabLayouts.get(i).setOnClickListener(new TabClickListener(this, i));
    }
  }

  /**
   * Adds a null for tabs without a positive tabId so indexes stay aligned. Resolves the same
   * resource as buildIcons, so selected and normal icons are the same drawable.
   */
  private List<Drawable> buildSelectedIcons()
  {
    if (this.tabs == null)
      return null;
    this.selectedTabIcons = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.tabs.size())
        return this.selectedTabIcons;
      if (((CustomTabData)this.tabs.get(i)).tabId > 0)
      {
        List localList = this.selectedTabIcons;
        Resources localResources = getActivity().getResources();
        int j = ((CustomTabData)this.tabs.get(i)).tabId;
        localList.add(localResources.getDrawable(j));
        continue;
      }
      this.selectedTabIcons.add(null);
    }
  }

  /**
   * One StateListDrawable per tab; a Drawable cannot be shared between views, so each tab gets its
   * own.
   */
  private void buildBackgrounds()
  {
    if (this.tabs == null)
      return;
    this.tabBackgrounds = new ArrayList();
    for (int i = 0; ; i++)
    {
      if (i >= this.tabs.size())
        return;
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
        List localList = this.tabIcons;
        Resources localResources = getActivity().getResources();
        int j = ((CustomTabData)this.tabs.get(i)).tabId;
        localList.add(localResources.getDrawable(j));
        continue;
      }
      this.tabIcons.add(null);
    }
  }

  /**
   * Lays tabs out horizontally, each followed by a 1px divider, including after the last tab.
   */
  private void buildTabViews()
  {
    Activity localActivity = getActivity();
    this.tabContainer.setOrientation(0);
    this.tabContainer.setBackgroundResource(2130837641);
    // Converts 50dp to pixels with rounding; at density 1.5 this gives (int)(0.5 + 75.0) = 75.
    int i = (int)(0.5D + 50.0F * localActivity.getResources().getDisplayMetrics().density);
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, i, 1.0F);
    localLayoutParams1.gravity = 17;
    for (int j = 0; (this.tabs != null) && (j < this.tabs.size()); j++)
    {
      LinearLayout localLinearLayout = new LinearLayout(localActivity);
      this.tabLayouts.add(localLinearLayout);
      localLinearLayout.setOrientation(1);
      localLinearLayout.setGravity(17);
      // Divides the screen width among the tabs, e.g. width 720 with 4 tabs gives (720 - 4 + 2) /
      // 4 = 179px.
      LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams((UserPrefs.getDisplayWidth() - this.tabs.size() + 2) / this.tabs.size(), -2);
      localLinearLayout.setId(j);
      // Icon with a non-empty title gets both views; icon only gets a blank TextView; title only
      // gets a blank ImageView. A tab with neither gets a blank view of each kind.
      if ((getTabIcon(j) != null) && (getTabTitle(j) != null) && (!getTabTitle(j).contentEquals("")))
      {
        ImageView localImageView1 = new ImageView(localActivity);
        localImageView1.setPadding(0, 10, 0, 0);
        localImageView1.setImageDrawable(getTabIcon(j));
        localLinearLayout.addView(localImageView1, localLayoutParams2);
        this.tabIconViews.add(localImageView1);
        TextView localTextView1 = new TextView(localActivity);
        localTextView1.setPadding(0, 0, 0, 10);
        localTextView1.setText(getTabTitle(j));
        localTextView1.setTextColor(getActivity().getResources().getColor(2131361848));
        localTextView1.setTextSize(12.0F);
        localTextView1.setGravity(1);
        localLinearLayout.addView(localTextView1, localLayoutParams2);
        this.tabTitleViews.add(localTextView1);
      }
      else if (getTabIcon(j) != null)
      {
        ImageView localImageView2 = new ImageView(localActivity);
        localImageView2.setPadding(0, 0, 0, 0);
        localImageView2.setImageDrawable(getTabIcon(j));
        localLinearLayout.addView(localImageView2, localLayoutParams2);
        this.tabIconViews.add(localImageView2);
        TextView localTextView2 = new TextView(localActivity);
        this.tabTitleViews.add(localTextView2);
      }
      else if ((getTabTitle(j) != null) && (!getTabTitle(j).contentEquals("")))
      {
        ImageView localImageView3 = new ImageView(localActivity);
        this.tabIconViews.add(localImageView3);
        TextView localTextView3 = new TextView(localActivity);
        localTextView3.setPadding(0, 0, 0, 0);
        localTextView3.setText(getTabTitle(j));
        localTextView3.setTextColor(getActivity().getResources().getColor(2131361848));
        localTextView3.setTextSize(12.0F);
        localTextView3.setGravity(1);
        localLinearLayout.addView(localTextView3, localLayoutParams2);
        this.tabTitleViews.add(localTextView3);
      }
      else
      {
        this.tabIconViews.add(new ImageView(localActivity));
        this.tabTitleViews.add(new TextView(localActivity));
      }
      this.tabContainer.addView(localLinearLayout, localLayoutParams1);
      ImageView localImageView5 = new ImageView(localActivity);
      LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(1, i);
      localImageView5.setBackgroundResource(2130837884);
      this.tabDividers.add(localImageView5);
      this.tabContainer.addView(localImageView5, localLayoutParams3);
    }
  }

  /**
   * Pressed, focused, disabled and selected all use the highlight drawable; the empty state set
   * must come last, because the first matching state wins.
   */
  private StateListDrawable createTabBackground()
  {
    StateListDrawable localStateListDrawable = new StateListDrawable();
    Drawable localDrawable1 = getResources().getDrawable(2130837641);
    Drawable localDrawable2 = getResources().getDrawable(2130838210);
    Drawable localDrawable3 = getResources().getDrawable(2130838210);
    localStateListDrawable.addState(new int[] { 16842919 }, localDrawable2);
    localStateListDrawable.addState(new int[] { 16842908 }, localDrawable3);
    localStateListDrawable.addState(new int[] { -16842910 }, localDrawable3);
    localStateListDrawable.addState(new int[] { 16842913 }, localDrawable3);
    localStateListDrawable.addState(new int[0], localDrawable1);
    return localStateListDrawable;
  }

  private Drawable getSelectedTabIcon(int paramInt)
  {
    if (this.selectedTabIcons == null)
      return null;
    if ((paramInt < 0) || (paramInt >= this.selectedTabIcons.size()))
      return null;
    return this.selectedTabIcons.get(paramInt);
  }

  private String getTabTitle(int paramInt)
  {
    if (this.tabTitles == null)
      return null;
    if ((paramInt < 0) || (paramInt >= this.tabTitles.size()))
      return null;
    return this.tabTitles.get(paramInt);
  }

  private Drawable getTabIcon(int paramInt)
  {
    if (this.tabIcons == null)
      return null;
    if ((paramInt < 0) || (paramInt >= this.tabIcons.size()))
      return null;
    return this.tabIcons.get(paramInt);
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

  /**
   * Without arguments tabs stays null and every builder returns early, leaving an empty bar.
   */
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      this.tabs = localBundle.getParcelableArrayList("tabList");
      this.defaultTab = localBundle.getInt("default_tab", 0);
    }
  }

  /**
   * The view lists must exist before buildTabViews. Icons and titles must be built first, because
   * the view layout depends on them.
   */
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = getActivity().getLayoutInflater().inflate(2130903088, null);
    this.tabContainer = ((LinearLayout)localView.findViewById(2131296569));
    this.tabLayouts = new ArrayList();
    this.tabTitleViews = new ArrayList();
    this.tabIconViews = new ArrayList();
    this.tabDividers = new ArrayList();
    buildBackgrounds();
    buildIcons();
    buildSelectedIcons();
    buildTitles();
    buildTabViews();
    bindClickListeners();
    applySelection(this.defaultTab, getActivity());
    return localView;
  }

  /**
   * Refreshes the highlight before acting. The last tab cancels pending requests and closes the
   * panel instead of switching pages; tabs must be non-null here.
   */
  public void setSelector(int paramInt)
  {
    applySelection(paramInt, getActivity());
    // the last tab closes the panel
    if (paramInt == -1 + this.tabs.size())
    {
      new HttpRequester(getActivity(), null).cancelAll();
      closePage();
      return;
    }
    TocFragment.selectTab(paramInt);
  }

  /**
   * Receives the page index from TabPagerManager as an Integer, parsed from its text form.
   */
  public void update(Observable paramObservable, Object paramObject)
  {
    if (paramObject != null)
      setSelector(Integer.parseInt(paramObject.toString()));
  }
}
