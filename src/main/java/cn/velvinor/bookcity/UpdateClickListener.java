/*
 * Click listener for the Download button on rows that are not finished or serialized and have no
 * ready file; with a handler present it sends message 10 with position and subPosition.
 */
package cn.velvinor.bookcity;

import android.view.View;

/**
 * 获取并下载的单击事件监听类
 * 
 */

class UpdateClickListener implements View.OnClickListener {
	final BookListAdapter adapter;

	final int position;

	final int subPosition;

	UpdateClickListener(BookListAdapter adapter, int position, int subPosition) {
		this.adapter = adapter;
		this.position = position;
		this.subPosition = subPosition;
	}

	public void onClick(View v) {
		if (adapter.mHandler != null) {
			adapter.mHandler.obtainMessage(
					10, position,
					subPosition).sendToTarget();
		}
	}
}
