/*
 * Toggles one row's checked flag when its check box is clicked, then redraws the list and reports
 * the new checked count to the adapter's selection hook.
 */
package cn.velvinor.scan;

import android.view.View;

class FileCheckClickListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;
    private int position;

    public FileCheckClickListener(FileListAdapter filelistadapter, int position) {
        adapter = filelistadapter;
        this.position = position;
    }

    public void onClick(View view) {
        // Does nothing while the state map is absent, and the row's entry must already exist
        // because it is unboxed before being flipped.
        if (adapter.checkedStates != null) {
            adapter.checkedStates.put(Integer.valueOf(position), Boolean.valueOf(!((Boolean) adapter.checkedStates.get(Integer.valueOf(position))).booleanValue()));
            adapter.refresh();
            adapter.onSelectionChanged(adapter.getCheckedCount());
        }
    }
}
