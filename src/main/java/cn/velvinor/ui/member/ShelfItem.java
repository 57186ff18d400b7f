/*
 * One group-list row: its name tag, owner and edit-mode flag.
 */
package cn.velvinor.ui.member;

class ShelfItem {
	String tag;
	String owner;
	boolean editing;
	final GroupManagerPopup panel;
	ShelfItem(GroupManagerPopup grouppanel)
	{
		panel=grouppanel;
		editing = false;
	}
}
