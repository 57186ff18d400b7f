/*
 * Builds and drives the pages of the contents pager. setupPages creates a MemberTocPanel, a
 * TocPanel and, unless the flag is 3, a NotePanel for the host activity, and appends each page to
 * pages and its view to the adapter list in the same order, so an index means the same page in
 * both. selectPage and currentPage rely on that alignment and on setupPages having run first. As
 * an Observable it sends each selected index as an Integer to its observers.
 */
package cn.velvinor.ui.member.toc;

import android.content.Context;
import android.support.v4.view.ViewPager;

import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.tabview.view.pager.ListPagerAdapter;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class TabPagerController extends Observable {
    private MemberTocPanel readerPage;
    private TocPanel secondPage;
    private NotePanel thirdPage;
    /**
     * Pages in pager order; index 0 is readerPage.
     */
    ArrayList pages;
    private Context mContext = null;
    private ViewPager viewPager = null;
    private ReaderFlagProvider flagProvider = null;

    public TabPagerController(ReaderActivity readerActivity, ViewPager viewPager, ReaderFlagProvider readerFlagProvider) {
        this.mContext = readerActivity;
        this.viewPager = viewPager;
        this.pages = new ArrayList();
        this.flagProvider = readerFlagProvider;
    }

    public TabPagerController(WebReaderActivity webReaderActivity, ViewPager viewPager, ReaderFlagProvider readerFlagProvider) {
        this.mContext = webReaderActivity;
        this.viewPager = viewPager;
        this.pages = new ArrayList();
        this.flagProvider = readerFlagProvider;
    }

    /**
     * The page gets onShow before the switch unless it is busy; smooth scrolling is off, so the
     * jump is immediate.
     */
    public void selectPage(int i) {
        if (this.pages != null && this.pages.get(i) != null && !((BaseTabView) this.pages.get(i)).isBusy()) {
            ((BaseTabView) this.pages.get(i)).onShow();
        }
        this.viewPager.setCurrentItem(i, false);
    }

    public void notifyPageSelected(int i) {
        // setChanged must come first; without it Observable's notifyObservers sends nothing.
        setChanged();
        notifyObservers(Integer.valueOf(i));
    }

    public BaseTabView currentPage() {
        return (BaseTabView) this.pages.get(currentIndex());
    }

    public int currentIndex() {
        return this.viewPager.getCurrentItem();
    }

    /**
     * Refreshes only the first page, whichever page is current.
     */
    void refreshCurrentPage() {
        if (this.readerPage != null) {
            this.readerPage.refreshFinished();
        }
    }

    public void setupPages() {
        if (this.mContext != null && this.viewPager != null) {
            // Clears views left from an earlier setup before the new adapter is set.
            if (this.viewPager.getChildCount() != 0) {
                this.viewPager.removeAllViews();
            }
            List arrayList = new ArrayList();
            if (this.mContext instanceof ReaderActivity) {
                this.readerPage = new MemberTocPanel((ReaderActivity) this.mContext, null, this.flagProvider);
                this.secondPage = new TocPanel((ReaderActivity) this.mContext, null, this.flagProvider);
            } else {
                this.readerPage = new MemberTocPanel((WebReaderActivity) this.mContext, null, this.flagProvider);
                this.secondPage = new TocPanel((WebReaderActivity) this.mContext, null, this.flagProvider);
            }
            // Each page is initialised before its view is taken for the adapter.
            this.readerPage.init();
            this.pages.add(this.readerPage);
            arrayList.add(this.readerPage.getView());
            this.secondPage.init();
            this.pages.add(this.secondPage);
            arrayList.add(this.secondPage.getView());
            // PDF reader has no notes page
            if (this.flagProvider.getReaderFlag() != 3) {
                if (this.mContext instanceof ReaderActivity) {
                    this.thirdPage = new NotePanel((ReaderActivity) this.mContext, null, this.flagProvider);
                } else {
                    this.thirdPage = new NotePanel((WebReaderActivity) this.mContext, null, this.flagProvider);
                }
                this.thirdPage.init();
                this.pages.add(this.thirdPage);
                arrayList.add(this.thirdPage.getView());
            }
            this.viewPager.setAdapter(new ListPagerAdapter(arrayList));
            // Set after the adapter, so page changes from this point on reach
            // TabPageChangeListener.
            this.viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        }
    }
}
