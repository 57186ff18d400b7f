/*
 * On click, marks the owner's second category button as selected and loads this tab item's second
 * recommend URL into the owner page.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.webtab.RecommendTab;

class TabSecondClickListener implements View.OnClickListener {
  
  TabSecondClickListener(MainTabWebPage owner, RecommendTab item) {
    this.owner = owner;
    this.item = item;
  }

  final MainTabWebPage owner;
  final RecommendTab item;

  public void onClick(View view) {
    owner.selectTabButton(owner.cateButton2);
    owner.loadPageUrl(item.getRecommend2Url());
  }
}
