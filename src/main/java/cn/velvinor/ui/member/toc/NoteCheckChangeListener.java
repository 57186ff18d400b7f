/*
 * Keeps one row's entry in the fragment's checkedStates in step with its checkbox, then relabels
 * the select-all button depending on whether every row is now checked.
 */
package cn.velvinor.ui.member.toc;

import android.widget.CompoundButton;

class NoteCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final int position;
    final NoteListAdapter adapter;

    NoteCheckChangeListener(NoteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.fragment.checkedStates[position] = isChecked;
        // The scan stops at the first unchecked row. For example, states [true, false, true] set
        // allSelected true at row 0, then false at row 1, and the loop ends there. An empty array
        // leaves allSelected unchanged.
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
