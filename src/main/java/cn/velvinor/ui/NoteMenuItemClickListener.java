/*
 * Opens a note list when a row of the note popup is picked. The first note type string opens
 * NoteListFragment, and any other row opens NoteListActivity, both through the hosting activity's
 * replaceFragment; the popup is then dismissed. The menu's context must be an IydBaseActivity, or
 * the cast fails.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.member.toc.NoteListFragment;
import cn.velvinor.webreader.ui.NoteListActivity;

class NoteMenuItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final NotePopupMenu menu;

    NoteMenuItemClickListener(NotePopupMenu notepopupmenu)
    {
        menu = notepopupmenu;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        if (((String)menu.noteTypes.get(position)).equals("会员笔记"))
        {
            ((IydBaseActivity)menu.mContext).replaceFragment(NoteListFragment.class, "fragment_member_note_list", true, null);
            menu.popupWindow.dismiss();
            return;
        } else
        {
            ((IydBaseActivity)menu.mContext).replaceFragment(NoteListActivity.class, "fragment_note_list", true, null);
            menu.popupWindow.dismiss();
            return;
        }
    }
}
