/*
 * Caches the views of one inflated row; FileListAdapter stores it as the row's tag so getView can
 * refill a recycled row without new findViewById lookups.
 */
package cn.velvinor.cloud.download;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {

    LinearLayout layoutRoot;
    FrameLayout checkContainer;
    ImageView iconView;
    TextView nameView, progressText,  descView, statusText;
    CheckBox checkBox;
    
    final FileListAdapter adapter;

    ItemHolder(FileListAdapter fileListAdapter) {
        adapter = fileListAdapter;
    }
}
