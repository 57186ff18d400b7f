/*
 * Title click handler that opens the recommend friend-selection popup. It uses MainTab.instance as
 * the activity and anchors the popup on MemberShelfView.current's view, which must be set.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.maintab.activity.MainTab;

class TitleClickListener implements View.OnClickListener {
    final BookListAdapter adapter;

    TitleClickListener(BookListAdapter bookListAdapter) {
        super();
        this.adapter = bookListAdapter;
    }

    @Override
    public void onClick(View view) {
        new RecommendTask(this, MainTab.instance, new RecommendCallback(this)).showAt(MemberShelfView.current.getView(), 0);
    }
}
