/*
 * Handles the save prompt's cancel button by dismissing the popup and then closing the note page
 * without saving.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class CancelSaveClickListener implements View.OnClickListener {
    final SavePromptPopup owner;

    CancelSaveClickListener(SavePromptPopup savePromptPopup) {
        this.owner = savePromptPopup;
    }

    @Override
    public void onClick(View v) {
        this.owner.popup.dismiss();
        this.owner.page.closePage();
    }
}
