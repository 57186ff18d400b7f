/*
 * One bottom-bar entry: its label text and a drawable resource id, where a non-positive id means
 * no icon.
 */
package cn.velvinor.webview;

class BarItem {
	final BottomBarFragment owner;
	BarItem(BottomBarFragment owner) {
		this.owner = owner;
	}
	String text;
	int icon;
}
