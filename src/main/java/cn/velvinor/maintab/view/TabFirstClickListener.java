/*
 * On click, marks the owner's first category button as selected and loads this tab item's index
 * URL into the owner page.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.maintab.webtab.RecommendTab;

class TabFirstClickListener implements View.OnClickListener {
  
  TabFirstClickListener(MainTabWebPage owner, RecommendTab item) {
    this.owner = owner;
    this.item = item;
  }

  final MainTabWebPage owner;
  final RecommendTab item;

  public void onClick(View view) {
    owner.selectTabButton(owner.cateButton1);
    owner.loadPageUrl(item.getIndexUrl());
  }
  
}
