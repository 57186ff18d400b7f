/*
 * Resets the side bar on every message it receives, whatever the message code or payload.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

class SideBarHandler extends Handler {
	final SideBar sideBar;
	
	SideBarHandler(SideBar sideBarX) {
		super();
		this.sideBar = sideBarX;
	}

	@Override
	public void handleMessage(Message msg) {
		sideBar.reset();
	}
}
