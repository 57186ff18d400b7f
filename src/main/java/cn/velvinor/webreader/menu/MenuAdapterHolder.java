/*
 * Holds one static FontListAdapter for shared access; notifyDataSetChanged does nothing until an
 * adapter has been set.
 */
package cn.velvinor.webreader.menu;

public class MenuAdapterHolder {
	private static FontListAdapter adapter;

	public static void setAdapter(FontListAdapter adapter) {
		MenuAdapterHolder.adapter = adapter;
	}

	public static void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public static FontListAdapter getAdapter() {
		return adapter;
	}
}
