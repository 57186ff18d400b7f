/*
 * On an item click, rebuilds the share items from the clicked item's ID, refreshes the share
 * adapter and records the selection in the fragment. The single-book edition always records 3
 * instead of the clicked position. The word count shows only when the recorded index is 0, so in
 * that edition it stays hidden.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.BookManager;

class GatherItemClickListener implements AdapterView.OnItemClickListener {
    GatherItemClickListener(CommentWriteFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int mIndex, long id) {

        owner.buildShareItems(owner.shareAdapter.getItemId(mIndex));
        owner.shareAdapter.setItems(owner.shareItems);
        owner.shareAdapter.notifyDataSetChanged();

        if (BookManager.isSingleBookEdition()) {
            owner.mIndex = 3;
        } else {
            owner.mIndex = mIndex;
        }
        if (owner.mIndex == 0) {
            owner.wordCount.setVisibility(View.VISIBLE);
        } else {
            owner.wordCount.setVisibility(View.GONE);
        }
    }

    final CommentWriteFragment owner;
}
