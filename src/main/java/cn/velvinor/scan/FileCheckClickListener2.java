/*
 * Flips the selected flag of one cursor row's cached FileInfo on a check box click, adds or drops
 * the position in the adapter's selected list, and reports the new selected count.
 */
package cn.velvinor.scan;

import android.view.View;

class FileCheckClickListener2 implements android.view.View.OnClickListener {
    final FileCursorAdapter adapter;
    private int position;

    public FileCheckClickListener2(FileCursorAdapter filecursoradapter, int position) {
        adapter = filecursoradapter;
        this.position = position;
    }

    public void onClick(View view) {
        // Acts only once the adapter's FileInfo cache, keyed by row position, has entries.
        if (adapter.selectedItems.size() > 0) {
            FileInfo fileinfo = (FileInfo)adapter.selectedItems.get(position);
            fileinfo.selected = !fileinfo.selected;
            // deselect takes an Object, so the boxed position is removed by value, not treated as
            // a list index.
            if (fileinfo.selected)
                adapter.select(position);
            else
                adapter.deselect(position);
            adapter.onSelectionChanged(adapter.getSelectedCount());
        }
    }
}
