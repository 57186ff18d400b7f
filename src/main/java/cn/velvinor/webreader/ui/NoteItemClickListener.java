/*
 * Click handler for a whole list row: it flips the row's checkbox, copies that state into the
 * activity's checkedItems, then recomputes allSelected and relabels the select-all button as the
 * checkbox listener does.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.CheckBox;

class NoteItemClickListener implements View.OnClickListener {

	final CheckBox checkBox;
	final int position;
	final NoteListAdapter adapter;

    NoteItemClickListener(NoteListAdapter noteListAdapter, CheckBox checkbox, int i)
    {
        adapter = noteListAdapter;
        checkBox = checkbox;
        position = i;
    }

    @Override
    public void onClick(View view)
    {
        if(checkBox.isChecked())
            checkBox.setChecked(false);
        else
            checkBox.setChecked(true);
        // The value is read back after toggling, so the stored value equals what the checkbox now
        // shows.
        adapter.activity.checkedItems[position] = checkBox.isChecked();
        // allSelected ends true only when no entry is false; with an empty array it keeps its
        // previous value.
        for (int j = 0; j < adapter.activity.checkedItems.length; j++)
        {
            if(!adapter.activity.checkedItems[j])
            {
                adapter.activity.allSelected = false;
                break;
            }
            adapter.activity.allSelected = true;
        }
        if(!adapter.activity.allSelected)
        {
            adapter.activity.selectAllButton.setText("全选");
        } else
        {
            adapter.activity.selectAllButton.setText("取消全选");
        }
    }
}
