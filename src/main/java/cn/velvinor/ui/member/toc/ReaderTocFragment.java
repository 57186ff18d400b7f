/*
 * Hosts the reader's table-of-contents screen. onCreate reads readerFlag and default_tab from the
 * arguments and builds the tab descriptions, onCreateView creates the page controller and opens
 * the default page, and onActivityCreated places a TocTabFragment with the same tab list in the
 * layout as its tab bar. The controller is kept in a static field so the tab bar can switch pages
 * through selectTab; onDestroyView clears it, after which selectTab and onPagesChanged do nothing.
 * onResume closes the screen when the reader it depends on is gone.
 */
package cn.velvinor.ui.member.toc;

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

public class ReaderTocFragment extends BaseFragment {
    /**
     * Shared by every instance; the controller from the most recently created view is the one
     * used.
     */
    private static TabPagerController controller;
    private ArrayList tabDataList;
    private int defaultTab;
    private ViewPager pager;
    private FrameLayout container;
    int readerFlag = 0;

    static void selectTab(int i) {
        if (controller != null) {
            controller.selectPage(i);
        }
    }

    /**
     * A tab id of -1 gives a text-only tab, since TocTabFragment loads an icon only for a positive
     * id; the last tab has an empty name and only an icon. With readerFlag 3 this gives 3 tabs,
     * otherwise 4, one more than the controller's pages, so the extra last tab is the one
     * TocTabFragment treats as close.
     */
    private void buildTabList() {
        this.tabDataList = new ArrayList();
        CustomTabData customTabData = new CustomTabData();
        customTabData.setTabName("目录");
        customTabData.setTabId(-1);
        this.tabDataList.add(customTabData);
        CustomTabData customTabData2 = new CustomTabData();
        customTabData2.setTabName("书签");
        customTabData2.setTabId(-1);
        this.tabDataList.add(customTabData2);
        if (this.readerFlag != 3) {
            CustomTabData customTabData3 = new CustomTabData();
            customTabData3.setTabName("笔记");
            customTabData3.setTabId(-1);
            this.tabDataList.add(customTabData3);
        }
        CustomTabData customTabData4 = new CustomTabData();
        customTabData4.setTabName("");
        customTabData4.setTabId(R.drawable.toc_tab_icon_extra);
        this.tabDataList.add(customTabData4);
    }

    public void onPagesChanged() {
        if (controller != null) {
            controller.refreshCurrentPage();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Log.d("555555", "5555");
        Bundle tabArgs = new Bundle();
        tabArgs.putParcelableArrayList("tabList", this.tabDataList);
        tabArgs.putInt("default_tab", this.defaultTab);
        // Runs after onCreate has built tabDataList, so the tab bar always receives a list.
        this.hostActivity.replaceFragment(TocTabFragment.class, "fragment_toc_bottom", false, tabArgs, R.id.layout_bg, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.readerFlag = arguments.getInt("readerFlag");
            Log.d("qqqqq", "2222223333331111=" + this.readerFlag);
            this.defaultTab = arguments.getInt("default_tab", 0);
        }
        buildTabList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.toc_fragment, viewGroup, false);
        this.container = (FrameLayout) inflate.findViewById(R.id.layout_bg);
        FrameLayout frameLayout = this.container;
        frameLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.shelf_bg_default_color));
        this.pager = (MyViewPager) inflate.findViewById(R.id.mainMiddle);
        if (getHostActivity() instanceof ReaderActivity) {
            // The two flag providers differ only by host type; both read this fragment's
            // readerFlag.
            controller = new TabPagerController((ReaderActivity) getHostActivity(), this.pager, new ReaderFlagFromReader(this));
        } else {
            controller = new TabPagerController((WebReaderActivity) getHostActivity(), this.pager, new ReaderFlagFromWeb(this));
        }
        controller.setupPages();
        // The pages must be set up before the default tab can be selected.
        controller.selectPage(this.defaultTab);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 1 expects a WebReaderActivity host and flag 3 an open PDF core; any other flag
        // checks the ReaderActivity's book view.
        if (1 == this.readerFlag) {
            if (((WebReaderActivity) getHostActivity()) == null) {
                closePage();
                return;
            }
        } else if (3 == this.readerFlag) {
            if (MuPDFActivity.core == null) {
                closePage();
                return;
            }
        } else if ((getHostActivity() instanceof ReaderActivity) && ((ReaderActivity) getHostActivity()).getBookView() == null) {
            closePage();
            return;
        }
        if (controller != null) {
            // Passes the resume on only to the page currently shown.
            controller.currentPage().onResume();
        }
    }
}
