/*
 * When a row is tapped in edit mode, toggles that row's checkbox, stores the result in
 * checkedStates and relabels the select-all button.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.CheckBox;

class NoteRowClickListener implements View.OnClickListener {
    final CheckBox checkBox;
    final int position;
    final NoteListAdapter adapter;

    NoteRowClickListener(NoteListAdapter adapter, CheckBox checkBox, int position) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Toggling through setChecked also fires the checkbox's NoteCheckChangeListener, which
        // stores the same state. The lines below repeat that bookkeeping with the value read back
        // from the checkbox.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        this.adapter.fragment.checkedStates[position] = checkBox.isChecked();
        for (int i = 0; i < this.adapter.fragment.checkedStates.length; i++) {
            if (!this.adapter.fragment.checkedStates[i]) {
                this.adapter.fragment.allSelected = false;
                break;
            } else {
                this.adapter.fragment.allSelected = true;
            }
        }
        if (!this.adapter.fragment.allSelected) {
            this.adapter.fragment.selectAllButton.setText("全选");
        } else {
            this.adapter.fragment.selectAllButton.setText("取消全选");
        }
    }
}
