/*
 * Passes a click on a cursor-backed file row to the adapter's onItemClick with the cursor position
 * captured when the row was bound.
 */
package cn.velvinor.scan;

import android.view.View;

class FileRowClickListener2 implements android.view.View.OnClickListener {
    final FileCursorAdapter adapter;
    private int position;

    public FileRowClickListener2(FileCursorAdapter filecursoradapter, int position) {
        adapter = filecursoradapter;
        this.position = position;
    }

    public void onClick(View view) {
        adapter.onItemClick(position);
    }
}
