/*
 * Click listener for the Open button on finished or serialized rows whose file is ready; it sends
 * the adapter's handler message 5448 with position and subPosition.
 */
package cn.velvinor.bookcity;

import android.view.View;

/**
 * 阅读按钮的单击事件监听类
 * 
 */
class OpenClickListener implements View.OnClickListener {
	final BookListAdapter adapter;

	final int position;

	final int subPosition;

	OpenClickListener(BookListAdapter adapter, int position, int subPosition) {
		this.adapter = adapter;
		this.position = position;
		this.subPosition = subPosition;
	}

	public void onClick(View v) {
		adapter.mHandler.obtainMessage(5448,
				position, subPosition).sendToTarget();
	}

}
