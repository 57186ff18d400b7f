/*
 * Does nothing on click, so the view it is set on consumes clicks that would otherwise reach its
 * parent.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

/**
 * 空操作点击（用于消费点击事件）。
 */
class EmptyClickListener implements View.OnClickListener {

	final BrightnessFragment owner;

	EmptyClickListener(final BrightnessFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

	}
}
