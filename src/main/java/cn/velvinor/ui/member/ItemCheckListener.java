/*
 * Click handler for one row's checkbox. It copies the checkbox's new state into the matching
 * BookItem and keeps the shelf's select-all label in step.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.CheckBox;

class ItemCheckListener implements View.OnClickListener
{
    final BookListAdapter adapter;
    /**
     * This index into adapter.items is fixed when the listener is made, so it must still point at
     * the same item when the row is clicked.
     */
    final int position;
    final CheckBox checkBox;

    ItemCheckListener(BookListAdapter bookListAdapter, int position, CheckBox checkBox)
    {
        this.adapter = bookListAdapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view)
    {
        ((BookItem)this.adapter.items.get(this.position)).checked = this.checkBox.isChecked();
        // An unchecked row always sets the label to the check-all text. A checked row sets the
        // cancel-all text only when isAllItemsSelected is true; otherwise the label is left alone.
        if ((!((BookItem)this.adapter.items.get(this.position)).checked) && (MemberShelfView.current != null)) {
            MemberShelfView.current.setSelectAllText(this.adapter.mContext.getText(R.string.str_shelf_check_all).toString());
        } else if ((MemberShelfView.current != null) && (true == this.adapter.isAllItemsSelected())) {
            MemberShelfView.current.setSelectAllText(this.adapter.mContext.getText(R.string.str_common_cancel_all).toString());
        }
    }
}
