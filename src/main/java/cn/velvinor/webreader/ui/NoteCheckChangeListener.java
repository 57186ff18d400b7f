/*
 * Listener on one list row's checkbox: it stores the new state in the activity's checkedItems,
 * recomputes allSelected across every entry, and relabels the select-all button to match.
 */
package cn.velvinor.webreader.ui;

import android.widget.CompoundButton;

class NoteCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final int position;
	final NoteListAdapter adapter;

    NoteCheckChangeListener(NoteListAdapter noteListAdapter, int i)
    {
        adapter = noteListAdapter;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // position must lie within checkedItems or this throws.
        adapter.activity.checkedItems[position] = flag;
        // Stops at the first unchecked entry, and an empty array leaves allSelected unchanged.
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
