/*
 * Runnable that closes the BladeView's popup if one exists, posted after touches end or move.
 */
package cn.velvinor.contactview;

class PopupDismisser implements Runnable {
	final BladeView bladeView;

	PopupDismisser(BladeView bladeView) {
		this.bladeView = bladeView;
	}

	public void run() {
		if (this.bladeView.popupWindow != null)
			this.bladeView.popupWindow.dismiss();
	}
}
