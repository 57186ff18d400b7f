/*
 * Click listener bound to one bar item; it passes its fixed index to onItemClicked.
 */
package cn.velvinor.webview;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final int index;
	final BottomBarFragment owner;
	TabClickListener(BottomBarFragment owner, int i) {
		this.owner = owner;
		this.index = i;
	}

	@Override
	public void onClick(View v) {	    					
		owner.onItemClicked(index);
	}
	
}
