/*
 * Confirmation dialog for removing the checked notes; both of its buttons report back to the
 * owning NoteListFragment.
 */
package cn.velvinor.ui.member.toc;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

class DeleteNoteDialog extends ConfirmDialog {
    final NoteListFragment fragment;

    DeleteNoteDialog(NoteListFragment fragment, Context context, View view, String title, String content, boolean show2Button, boolean needCheck, String checkString) {
        super(context, view, title, content, show2Button, needCheck, checkString);
        this.fragment = fragment;
    }

    /**
     * On confirm, the selected rows are deleted first and only then reloaded, so the list and
     * checkedStates are rebuilt from what is left in storage.
     */
    @Override
    public void onConfirm(View view, boolean checkState) {
        fragment.showToast("删除成功");
        fragment.deleteSelectedNotes();
        fragment.reloadNotes();
    }

    @Override
    public void onCancel(View view, boolean checkState) {
        fragment.showToast("取消删除");
    }
}
