/*
 * Supplies a ShelfMenuPopup with the shelf view's root as anchor and three strings from
 * MemberShelfView2.showRecommendDialog, whose third argument, the cover URL, is what getBookId
 * returns. applyBookId forwards its argument to removeRecommend, which deletes the book locally
 * and requests deletion remotely.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ShelfMenuPopup;

class RecommendDialog extends ShelfMenuPopup {
    final MemberShelfView2 outer;
    final String title;
    final String recommendUrl;
    final String description;

    RecommendDialog(MemberShelfView2 outer, Context context, String title, String recommendUrl, String description) {
        super(context);
        this.outer = outer;
        this.title = title;
        this.recommendUrl = recommendUrl;
        this.description = description;
    }

    @Override
    public void applyBookId(String recommendUrl) {
        outer.removeRecommend(recommendUrl);
    }

    @Override
    public String getBookId() {
        return description;
    }

    @Override
    public View getAnchorView() {
        return outer.getView();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getRecommendUrl() {
        return recommendUrl;
    }
}
