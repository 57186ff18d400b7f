/*
 * Confirm handler that dismisses the popup, starts the deletion with the checkbox state, records
 * the deletion for the book with value 1, then calls onDeleted.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteConfirmClickListener
    implements android.view.View.OnClickListener
{
    final DeleteBookPopup popup;

    DeleteConfirmClickListener(DeleteBookPopup deletebookpopup)
    {
        popup = deletebookpopup;
    }

    public void onClick(View view)
    {
        popup.popupWindow.dismiss();
        popup.deleteBook(popup.checkBox.isChecked());
        popup.bookDb.recordDeletion(popup.book.bookId, popup.book.name, 1);
        popup.onDeleted();
    }
}
