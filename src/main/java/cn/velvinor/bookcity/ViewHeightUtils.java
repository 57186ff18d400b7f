/*
 * Sets a grid's or list's height so it fits all of its adapter's rows, and schedules a scroll view
 * to jump to its top. The height methods build and measure the rows themselves, so the adapter
 * must be attached before they run.
 */
package cn.velvinor.bookcity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

public class ViewHeightUtils {

    /**
     * Assumes three columns and measures only the first item, taking its height for every row.
     * Example: 7 items of 100 px give 7 / 3 = 2 full rows (200), one more for the leftover item
     * (300), plus 20 of padding (320). With no items the height is just 20; with no adapter
     * nothing changes.
     */
    public static void setGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        if( count != 0 ){
            View listItem = listAdapter.getView(0, null, gridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight = count / 3 * listItem.getMeasuredHeight(); // 计算整行的总高度

            if ((count % 3) != 0) {
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + 20;
        gridView.setLayoutParams(params);
    }

    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        // Each row is measured unconstrained, so its natural height is what counts.
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one of them.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * The jump runs on this thread's looper after 10 ms rather than at once.
     */
    public static void scrollToTop(final ScrollView scrollView) {
        final Handler handler = new Handler();
        handler.postDelayed(new ScrollToTopTask(scrollView), 10L);
    }
}
