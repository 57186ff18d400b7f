/*
 * Popup host for the shelf-wide recommend popup. It supplies an empty book id and anchors on
 * MemberShelfView.current, which must be non-null when the anchor is requested.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.ui.PopupHost;

class RecommendCallback implements PopupHost {
    final TitleClickListener owner;

    RecommendCallback(TitleClickListener titleClickListener) {
        super();
        this.owner = titleClickListener;
    }

    @Override
    public String getBookId() {
        return "";
    }

    @Override
    public View getAnchorView() {
        return MemberShelfView.current.getView();
    }
}
