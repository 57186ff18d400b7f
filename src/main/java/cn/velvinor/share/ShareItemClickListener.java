/*
 * Handles a tap on a share platform. The fragment rebuilds its platform items from the tapped
 * item's id, and the adapter is refilled and redrawn. The chosen index is then saved. In the
 * single-book edition the saved index is always 3, whatever row was tapped. Only index 0 shows the
 * count view.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.BookManager;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareFragment owner;

	ShareItemClickListener(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		owner.updatePlatformItems(
				owner.platformAdapter.getItemId(index));
		owner.platformAdapter.setItems(owner.platformItems);
		owner.platformAdapter.notifyDataSetChanged();
		if (BookManager.isSingleBookEdition())
			owner.mIndex = 3;
		else
			owner.mIndex = index;
		owner.savePlatform(owner.mIndex);
		if (owner.mIndex == 0)
			owner.countView.setVisibility(View.VISIBLE);
		else
			owner.countView.setVisibility(View.GONE);
	}
}
