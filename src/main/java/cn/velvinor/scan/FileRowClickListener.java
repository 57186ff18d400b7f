/*
 * Passes a click on a whole file row to the list adapter's onItemClick with the row position
 * captured at bind time.
 */
package cn.velvinor.scan;

import android.view.View;

class FileRowClickListener implements android.view.View.OnClickListener {
    final FileListAdapter adapter;
    private int position;

    public FileRowClickListener(FileListAdapter filelistadapter, int position) {
        adapter = filelistadapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.onItemClick(position);
    }
}
