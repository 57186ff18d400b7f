/*
 * Toggles the current page's bookmark through the owning reader menu: it removes the bookmark if
 * one is present and adds one otherwise. Either way it shows a short toast and then redraws the
 * bookmark icon.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.iyd.R;
import cn.velvinor.ui.CustomToast;

/**
 * 切换书签，Toast 提示并刷新按钮图标。
 */
class BookmarkClickListener implements View.OnClickListener {

	final ReaderMenuFragment owner;

	BookmarkClickListener(final ReaderMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {

		/* 已有书签则删除 */
		if (owner.isBookmarked()) {

			owner.removeBookmark();
			CustomToast.makeTextFromRes(R.string.removed_bookmark,
					Toast.LENGTH_SHORT).show();
		} 
		/*添加书签*/	
			else {

			owner.addBookmark();
			CustomToast.makeTextFromRes(R.string.added_bookmark,
					Toast.LENGTH_SHORT).show();
		}

		// Runs after either branch, so the icon shows the state that the add or remove just
		// produced.
		owner.updateBookmarkIcon();
	}
}
