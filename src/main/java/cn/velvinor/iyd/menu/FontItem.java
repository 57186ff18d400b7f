/*
 * Holds one font list entry's path or URL, name and download progress text.
 */
package cn.velvinor.iyd.menu;

class FontItem
{
	String filePath;
	String name;
	String progressText;
	
	FontItem(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}
	
	final FontMenuFragment fontMenu;
}
