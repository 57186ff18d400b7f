/*
 * Holds the views of one directory listing row, looked up once when the row is inflated and kept
 * in the view's tag for reuse by getView.
 */
package cn.velvinor.scan;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileViewHolder {
    public CheckBox checkBox;
    public FrameLayout container;
    public ImageView iconView;
    public TextView nameView;
    public TextView sizeView;

    final FileListAdapter adapter;

    public FileViewHolder(FileListAdapter adapter) {
        this.adapter = adapter;
    }
}
