/*
 * Swallows touches. Returning true for every event marks it handled, so the view it is set on
 * never runs its own touch handling.
 */
package cn.velvinor.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
		final ListViewShelf shelf;

		ConsumeTouchListener(ListViewShelf listViewShelf) {
			this.shelf = listViewShelf;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 消费掉触摸事件
			return true;
		}
	}
