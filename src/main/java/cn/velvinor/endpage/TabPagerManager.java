/*
 * Builds a CatalogView, a TocBookmarkPanel and, unless the reader flag is 3, a ChapterNotePanel
 * into a ViewPager, keeping them in tabPages in page order. Selecting a page, by code or by
 * swiping, calls its onShow unless it is busy, and a swipe also sends the new index as an Integer
 * to Observable observers. setupPages must run before getCurrentPage, selectPage or
 * refreshContents have pages to act on.
 */
package cn.velvinor.endpage;

import android.content.Context;
import android.support.v4.view.ViewPager;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.pager.ListPagerAdapter;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TabPagerManager extends Observable
{
  /**
   * Indexes here equal ViewPager positions and the tab indexes from TocFragment.buildTabs, which
   * lists these pages in the same order, followed by its close tab.
   */
  ArrayList<BaseTabView> tabPages;
  private Context mContext;
  private ViewPager pager;
  private ReaderModeSource modeSource;
  private CatalogView contentsTab;
	private TocBookmarkPanel bookmarkTab;
	private ChapterNotePanel noteTab;
	
  public TabPagerManager(ReaderActivity activity, ViewPager pager, ReaderModeSource modeSource)
  {
    this.mContext = activity;
    this.pager = pager;
    this.tabPages = new ArrayList();
    this.modeSource = modeSource;
  }

  public TabPagerManager(WebReaderActivity activity, ViewPager pager, ReaderModeSource modeSource)
  {
    this.mContext = activity;
    this.pager = pager;
    this.tabPages = new ArrayList();
    this.modeSource = modeSource;
  }

  public BaseTabView getCurrentPage()
  {
    // Throws if the pager's current item has no entry, for example before setupPages has added
    // pages.
    return this.tabPages.get(getCurrentIndex());
  }

  public int getCurrentIndex()
  {
    return this.pager.getCurrentItem();
  }

  void refreshContents()
  {
	  if (this.contentsTab != null)
      this.contentsTab.refreshCatalog();
  }

  public void notifyPageSelected(int index)
  {
    // Observable delivers to observers only after setChanged, so without it notifyObservers would
    // do nothing.
    setChanged();
    notifyObservers(Integer.valueOf(index));
  }

  public void selectPage(int index)
  {
    if ((this.tabPages != null) && (this.tabPages.get(index) != null) && (!this.tabPages.get(index).isBusy()))
      this.tabPages.get(index).onShow();
    // Passing false switches pages without the scroll animation.
    this.pager.setCurrentItem(index, false);
  }

  public void setupPages()
  {
    if ((this.mContext != null) && (this.pager != null))
    {
      // Child views from an earlier setup are removed before the new adapter is attached.
      if (this.pager.getChildCount() != 0)
        this.pager.removeAllViews();
      List pageViews = new ArrayList();
      if ((this.mContext instanceof ReaderActivity))
      {
        this.contentsTab = new CatalogView((ReaderActivity)this.mContext, null, this.modeSource);
        this.bookmarkTab = new TocBookmarkPanel((ReaderActivity)this.mContext, null, this.modeSource);
      }
      else
      {
        this.contentsTab = new CatalogView((WebReaderActivity)this.mContext, null, this.modeSource);
        this.bookmarkTab = new TocBookmarkPanel((WebReaderActivity)this.mContext, null, this.modeSource);
      }
      this.contentsTab.init();
      this.tabPages.add(this.contentsTab);
      pageViews.add(this.contentsTab.getView());
      this.bookmarkTab.init();
      this.tabPages.add(this.bookmarkTab);
      pageViews.add(this.bookmarkTab.getView());
      // PDF reader has no notes page
      if (modeSource.getReaderFlag() != 3)
      {
        if ((this.mContext instanceof ReaderActivity))
          this.noteTab = new ChapterNotePanel((ReaderActivity)this.mContext, null, this.modeSource);
        else
          this.noteTab = new ChapterNotePanel((WebReaderActivity)this.mContext, null, this.modeSource);
        this.noteTab.init();
        this.tabPages.add(this.noteTab);
        pageViews.add(this.noteTab.getView());
      }
      // The adapter gets the views in the same order as tabPages, so pager positions and list
      // indexes stay aligned.
      this.pager.setAdapter(new ListPagerAdapter(pageViews));
      this.pager.setOnPageChangeListener(new TabPageChangeListener(this));
    }
  }
}
