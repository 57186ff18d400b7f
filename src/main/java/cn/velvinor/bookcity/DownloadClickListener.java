/*
 * Click listener for the Download button on finished or serialized rows; when the adapter has a
 * handler, it sends message 5447 with position and subPosition as arg1 and arg2.
 */
package cn.velvinor.bookcity;

import android.view.View;

/**
 * 下载按钮的下载单击事件监听类
 * 
 */
class DownloadClickListener implements View.OnClickListener {
	final BookListAdapter adapter;

	final int position;

	final int subPosition;

	DownloadClickListener(BookListAdapter adapter, int position, int subPosition) {
		this.adapter = adapter;
		this.position = position;
		this.subPosition = subPosition;
	}

	public void onClick(View v) {
		if (adapter.mHandler != null) {
			adapter.mHandler.obtainMessage(
					5447, position,
					subPosition).sendToTarget();
		}
	}
}
