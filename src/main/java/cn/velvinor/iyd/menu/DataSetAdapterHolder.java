/*
 * Holds one static FontAdapter shared across callers; notifyDataSetChanged forwards to it and does
 * nothing until an adapter has been set.
 */
package cn.velvinor.iyd.menu;

public class DataSetAdapterHolder {
    private static FontAdapter adapter;

    public static void setAdapter(FontAdapter fontAdapter) {
        adapter = fontAdapter;
    }

    public static FontAdapter getAdapter() {
        return adapter;
    }

    public static void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
