/*
 * Row model for one category: tag holds its name, and selected puts the row into edit mode.
 */
package cn.velvinor.ui.shelf;

class CategoryItem{
	boolean selected;
	String tag;
	
	CategoryItem(){
		selected = false;
	}
}
