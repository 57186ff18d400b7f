/*
 * Dispatches menu grid taps by position, so the order must match the menu titles and icon arrays.
 * Most entries close the menu and open another page through the owner. The day/night entry instead
 * keeps the menu open, switches the mode, refreshes the reader and rebuilds the grid in place.
 * Positions outside 0–8 do nothing.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.endpage.TocFragment;
import cn.velvinor.ui.member.toc.ReaderTocFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final WebReaderMenuFragment owner;

    MenuItemClickListener(WebReaderMenuFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final Bundle args;
        switch (position) {
            // 目录
            case 0:
                owner.closePage();
                args = new Bundle();
                args.putInt("default_tab", 0);
                // Both contents pages get the first tab and the reader flag; workMode 1 picks the
                // member contents page and its tag.
                args.putInt("readerFlag", 1);
                if (owner.workMode == 1) {
                    owner.hostActivity.replaceFragment(ReaderTocFragment.class,
                            "meber_fragment_toc", true, args);
                }
                else {
                    owner.hostActivity.replaceFragment(TocFragment.class, "fragment_toc", true, args);
                }
                break;

            // 勘误
            case 1:
                owner.closePage();
                owner.openErrorFragment();
                break;

            // 分享
            case 2:
                owner.closePage();
                owner.shareBook();
                break;

            // 版面
            case 3:
                // Like the night and font entries, this clears keywords from the reader view
                // before the page changes.
                owner.readerActivity.readerView.clearKeywords();
                owner.closePage();
                owner.openLayoutFragment();
                break;

            // 跳转
            case 4:
                owner.closePage();
                owner.openJumpFragment();
                break;

            // 亮度
            case 5:
                owner.closePage();
                owner.openLightFragment();
                break;

            // 夜间
            case 6:
                owner.readerActivity.readerView.clearKeywords();
                // Day (0) switches to night with a layout refresh; night switches back to day and
                // applies the theme background color.
                if (WebReaderActivity.getDayNightMode() == 0) {
                    WebReaderActivity.setDayNightMode(1);
                    owner.readerActivity.refreshLayout();
                }
                else {
                    WebReaderActivity.setDayNightMode(0);
                    owner.readerActivity.applyBackgroundColor(WebReaderMenuFragment.themeBackgroundColor);
                }
                // Refreshed again in either direction, then the current page reopens in the new
                // mode.
                owner.readerActivity.refreshLayout();
                owner.readerActivity.readerView.reopenCurrent();
                // refreshItems rebuilds the shared item list with the new icons and the swapped
                // day/night label, and the flags are handed over again before the grid redraws.
                owner.refreshItems();
                owner.adapter.setCheckedItems(owner.itemChecked);
                owner.adapter.notifyDataSetChanged();
                break;

            // 字体
            case 7:
                owner.readerActivity.readerView.clearKeywords();
                owner.closePage();
                owner.openFontFragment();
                break;

            // 更多
            case 8:
                owner.closePage();
                owner.openMoreFragment();
                break;
        }
    }
}
