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

/**
 * Panel holding the pager of catalog, bookmark and note pages plus the tab bar. The pager manager
 * is static, so selectTab works without a fragment instance, and the newest fragment replaces it.
 */
public class TocFragment extends BaseFragment
{
  private static TabPagerManager tabPagerManager;
  private FrameLayout container;
  private int defaultTab;
  int readerFlag = 0;
  private ArrayList tabs;
  private ViewPager viewPager;

  /**
   * Order must match the pages from TabPagerManager.setupPages: with readerFlag 3 the notes tab is
   * dropped in both places. The last, icon-only tab closes the panel.
   */
  private void buildTabs()
  {
    this.tabs = new ArrayList();
    CustomTabData localCustomTabData = new CustomTabData();
    localCustomTabData.setTabName("目录");
    localCustomTabData.setTabId(-1);
    this.tabs.add(localCustomTabData);
    CustomTabData localCustomTabData2 = new CustomTabData();
    localCustomTabData2.setTabName("书签");
    localCustomTabData2.setTabId(-1);
    this.tabs.add(localCustomTabData2);
    if (this.readerFlag != 3)
    {
      CustomTabData localCustomTabData3 = new CustomTabData();
      localCustomTabData3.setTabName("笔记");
      localCustomTabData3.setTabId(-1);
      this.tabs.add(localCustomTabData3);
    }
    CustomTabData localCustomTabData4 = new CustomTabData();
    localCustomTabData4.setTabName("");
    localCustomTabData4.setTabId(2130837694);
    this.tabs.add(localCustomTabData4);
  }

  static void selectTab(int paramInt)
  {
    if (tabPagerManager != null)
      tabPagerManager.selectPage(paramInt);
  }

  public void refreshCatalog()
  {
    if (tabPagerManager != null)
      tabPagerManager.refreshContents();
  }

  /**
   * The tab bar is attached only after the tab list exists, since buildTabs runs in onCreate.
   */
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    Log.d("555555", "5555");
    Bundle localBundle = new Bundle();
    localBundle.putParcelableArrayList("tabList", this.tabs);
    localBundle.putInt("default_tab", this.defaultTab);
    this.hostActivity.replaceFragment(TabBarFragment.class, "fragment_toc_bottom", false, localBundle, 2131296433, null);
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      this.readerFlag = localBundle.getInt("readerFlag");
      Log.d("qqqqq", "2222223333331111=" + this.readerFlag);
      this.defaultTab = localBundle.getInt("default_tab", 0);
    }
    buildTabs();
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(2130903185, paramViewGroup, false);
    this.container = ((FrameLayout)localView.findViewById(2131296433));
    this.container.setBackgroundColor(getActivity().getResources().getColor(2131361879));
    this.viewPager = ((MyViewPager)localView.findViewById(2131296399));
    // Any activity that is not a ReaderActivity is cast to WebReaderActivity, which throws for
    // other hosts.
    if ((getActivity() instanceof ReaderActivity))
    {
      tabPagerManager = new TabPagerManager((ReaderActivity)getActivity(), this.viewPager, new ReaderActivityModeSource(this));
    }
    else
    {
      WebReaderActivity localWebReaderActivity = (WebReaderActivity)getActivity();
      tabPagerManager = new TabPagerManager(localWebReaderActivity, this.viewPager, new WebReaderModeSource(this));
    }
    tabPagerManager.setupPages();
    tabPagerManager.selectPage(this.defaultTab);
    return localView;
  }

  /**
   * Closes the panel if its reader has gone: for flag 1 the activity, for flag 3 the MuPDF core,
   * otherwise the ReaderActivity's book view.
   */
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
    if (tabPagerManager != null)
      tabPagerManager.getCurrentPage().onResume();
  }
}
