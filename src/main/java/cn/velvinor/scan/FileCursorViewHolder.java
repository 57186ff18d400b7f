/*
 * Holds the views of one cursor-backed file row, found once in newView and stored as the row's tag
 * so bindView can reuse them.
 */
package cn.velvinor.scan;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class FileCursorViewHolder {
    CheckBox checkBox;
    FrameLayout container;
    final FileCursorAdapter adapter;
    ImageView iconView;
    TextView sizeView;
    TextView titleView;

    FileCursorViewHolder(FileCursorAdapter filecursoradapter) {
        adapter = filecursoradapter;
    }
}
