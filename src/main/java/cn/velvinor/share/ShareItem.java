/*
 * Holds the data for one selectable entry: display name, resource id, item id and selection flag.
 */
package cn.velvinor.share;

public class ShareItem {
	public boolean selected;
	public long itemId;
	public String name;
	public int resourceId;

	public ShareItem(String name, int resourceId, long itemId, boolean selected) {
		this.name = name;
		this.resourceId = resourceId;
		this.itemId = itemId;
		this.selected = selected;
	}
}
