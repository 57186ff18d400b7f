/*
 * Click listener for the Open button on other rows whose file is ready; when the adapter has a
 * handler, it sends message 11 with the row's position and subPosition.
 */
package cn.velvinor.bookcity;

import android.view.View;

/**
 * 阅读的单击事件的监听类
 * 
 */
class ReadClickListener implements View.OnClickListener {
	final BookListAdapter adapter;

	final int position;

	final int subPosition;

	ReadClickListener(BookListAdapter adapter, int position, int subPosition) {
		this.adapter = adapter;
		this.position = position;
		this.subPosition = subPosition;
	}

	public void onClick(View v) {
		if (adapter.mHandler != null) {
			adapter.mHandler.obtainMessage(
					11, position, subPosition)
					.sendToTarget();
		}
	}
}
