/*
 * Opens the note list fragment under the tag "fragment_member_note_list" when the all-notes entry
 * is tapped. The entry view's context must be an IydBaseActivity, or the cast throws.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.ui.member.toc.NoteListFragment;

class NoteListClickListener
        implements View.OnClickListener
{
    final MemberNoteEntryView view;

    NoteListClickListener(MemberNoteEntryView memberNoteEntryView)
    {
        this.view = memberNoteEntryView;
    }

    @Override
    public void onClick(View view)
    {
        ((IydBaseActivity)this.view.getContext()).replaceFragment(NoteListFragment.class, "fragment_member_note_list", true, null);
    }
}
