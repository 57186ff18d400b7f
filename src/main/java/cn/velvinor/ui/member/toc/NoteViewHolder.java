/*
 * Caches a row's title, time, checkbox and icon views so that recycled rows can skip findViewById.
 */
package cn.velvinor.ui.member.toc;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteViewHolder {
    final NoteListFragment fragment;
    TextView timeView;
    TextView titleView;
    CheckBox checkBox;
    ImageView iconView;

    NoteViewHolder(NoteListFragment fragment) {
        this.fragment = fragment;
    }
}
