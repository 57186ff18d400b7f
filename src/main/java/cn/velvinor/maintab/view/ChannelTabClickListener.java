/*
 * Click handler for a channel tab. It marks cateButton3 as selected on the owning MainTabWebPage
 * and loads the tab item's third recommendation URL into it.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.webtab.RecommendTab;

class ChannelTabClickListener implements View.OnClickListener {

    final RecommendTab tabItem;

    ChannelTabClickListener(MainTabWebPage owner, RecommendTab tabItem) {
        this.owner = owner;
        this.tabItem = tabItem;
    }

    @Override
    public void onClick(View view) {
        owner.selectTabButton(owner.cateButton3);
        owner.loadPageUrl(tabItem.getRecommend3Url());
    }
    final MainTabWebPage owner;
}
