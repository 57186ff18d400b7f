/*
 * Confirms the save prompt by setting the static autoSave flag before saveEdit runs, so that
 * WebNoteListener.saveNote closes the page once the web side's save arrives, and then dismisses
 * the popup.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class ConfirmSaveClickListener implements View.OnClickListener {
    final SavePromptPopup owner;

    ConfirmSaveClickListener(SavePromptPopup savePromptPopup) {
        this.owner = savePromptPopup;
    }

    @Override
    public void onClick(View v) {
        NoteWebPage.autoSave = true;
        this.owner.page.saveEdit();
        this.owner.popup.dismiss();
    }
}
