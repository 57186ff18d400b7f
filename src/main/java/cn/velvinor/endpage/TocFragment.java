/*
 * Hosts a panel of paged views with a tab bar below: it builds the tab descriptions, creates a
 * TabPagerManager for the pages, and adds a TabBarFragment with the same tabs. The manager sits in
 * a static field, so the static selectTab and refreshCatalog reach whichever manager was created
 * last. Lifecycle order matters: onCreate reads readerFlag and builds the tabs, onCreateView sets
 * up the pages and selects defaultTab, and onActivityCreated passes the tabs to the tab bar.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.tabview.view.MyViewPager;
import cn.velvinor.ui.CustomTabData;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;

public class TocFragment extends BaseFragment
{
  private static TabPagerManager tabPagerManager;
  private FrameLayout container;
  private int defaultTab;
  /**
   * Set from arguments in onCreate; the mode sources read it live, and a value of 3 drops both the
   * third tab and the ChapterNotePanel page.
   */
  int readerFlag = 0;
  private ArrayList tabs;
  private ViewPager viewPager;

  private void buildTabs()
  {
    // A tab id of -1 means no icon, so these tabs show only titles; the last tab has an empty
    // title and an icon, and TabBarFragment treats the last tab as the close tab.
    this.tabs = new ArrayList();
    CustomTabData catalogTab = new CustomTabData();
    catalogTab.setTabName("目录");
    catalogTab.setTabId(-1);
    this.tabs.add(catalogTab);
    CustomTabData bookmarkTab = new CustomTabData();
    bookmarkTab.setTabName("书签");
    bookmarkTab.setTabId(-1);
    this.tabs.add(bookmarkTab);
    // With readerFlag 3 there are three tabs, and index 2 closes the panel, matching the two pages
    // TabPagerManager builds in that case.
    if (this.readerFlag != 3)
    {
      CustomTabData notesTab = new CustomTabData();
      notesTab.setTabName("笔记");
      notesTab.setTabId(-1);
      this.tabs.add(notesTab);
    }
    CustomTabData closeTab = new CustomTabData();
    closeTab.setTabName("");
    closeTab.setTabId(R.drawable.toc_tab_icon_extra);
    this.tabs.add(closeTab);
  }

  static void selectTab(int index)
  {
    if (tabPagerManager != null)
      tabPagerManager.selectPage(index);
  }

  public void refreshCatalog()
  {
    if (tabPagerManager != null)
      tabPagerManager.refreshContents();
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    Log.d("555555", "5555");
    Bundle args = new Bundle();
    // TabBarFragment.onCreate reads these same two keys.
    args.putParcelableArrayList("tabList", this.tabs);
    args.putInt("default_tab", this.defaultTab);
    this.hostActivity.replaceFragment(TabBarFragment.class, "fragment_toc_bottom", false, args, R.id.layout_bg, null);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
    {
      this.readerFlag = args.getInt("readerFlag");
      Log.d("qqqqq", "2222223333331111=" + this.readerFlag);
      this.defaultTab = args.getInt("default_tab", 0);
    }
    buildTabs();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.toc_fragment, parent, false);
    this.container = ((FrameLayout)view.findViewById(R.id.layout_bg));
    this.container.setBackgroundColor(getActivity().getResources().getColor(R.color.shelf_bg_default_color));
    this.viewPager = ((MyViewPager)view.findViewById(R.id.mainMiddle));
    if ((getActivity() instanceof ReaderActivity))
    {
      // Each new view replaces the static manager, so selectTab no longer reaches the earlier one.
      tabPagerManager = new TabPagerManager((ReaderActivity)getActivity(), this.viewPager, new ReaderActivityModeSource(this));
    }
    else
    {
      tabPagerManager = new TabPagerManager((WebReaderActivity)getActivity(), this.viewPager, new WebReaderModeSource(this));
    }
    tabPagerManager.setupPages();
    tabPagerManager.selectPage(this.defaultTab);
    return view;
  }

  public void onResume()
  {
    super.onResume();
    // close the panel when the reader it belongs to is gone
    if (1 == this.readerFlag)
    {
      if (getActivity() == null)
      {
        closePage();
        return;
      }
    }
    else if (3 == this.readerFlag)
    {
      if (MuPDFActivity.core == null)
      {
        closePage();
        return;
      }
    }
    else if ((getActivity() instanceof ReaderActivity) && (((ReaderActivity)getActivity()).getBookView() == null))
    {
      closePage();
      return;
    }
    // Reached only when the panel stays open; forwards onResume to the page the pager currently
    // shows.
    if (tabPagerManager != null)
      tabPagerManager.getCurrentPage().onResume();
  }
}
