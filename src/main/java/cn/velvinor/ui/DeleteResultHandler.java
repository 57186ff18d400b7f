/*
 * Handles the end of a deletion for DataHost on the looper of the thread that created it. It
 * closes the progress dialog, leaves edit mode and refreshes the shelf view. When the context is
 * an IydBaseActivity holding the fragment tagged shelfjumpfragment, it refreshes that fragment
 * too, then shows a success toast. Any message triggers this, and msg is not read.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.shelf.ShelfFragment;

class DeleteResultHandler extends Handler {
	
	final DataHost owner;

	DeleteResultHandler(DataHost owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.progressDialog.dismiss();
		owner.shelfView.editMode = false;
		owner.shelfView.refreshShelf(true);

		if (owner.mContext instanceof IydBaseActivity) {
			ShelfFragment fragment = (ShelfFragment) ((IydBaseActivity) owner.mContext).findFragmentByTag("shelfjumpfragment");
			if (fragment != null) {
				fragment.setEditMode(false);
				fragment.refresh(true);
			}
		}

		CustomToast.makeText("删除成功", Toast.LENGTH_SHORT).show();
	}
}
