/*
 * Click handler for a category tab on a MainTabWebPage. It marks cateButton4 as selected and loads
 * the tab item's free-content URL into the page.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.webtab.RecommendTab;

class CategoryTabClickListener implements View.OnClickListener {

    CategoryTabClickListener(MainTabWebPage owner, RecommendTab tabItem) {
        this.owner = owner;
        this.tabItem = tabItem;
    }

    @Override
    public void onClick(View view) {
        owner.selectTabButton(owner.cateButton4);
        owner.loadPageUrl(tabItem.getFreeUrl());
    }
    final MainTabWebPage owner;
    final RecommendTab tabItem;
}
