/*
 * Cancel button handler that only dismisses the delete popup; no data or files are touched.
 */
package cn.velvinor.ui;

import android.view.View;

class DeleteCancelClickListener
    implements android.view.View.OnClickListener
{

    final DeleteBookPopup popup;

    DeleteCancelClickListener(DeleteBookPopup deletebookpopup)
    {
        popup = deletebookpopup;
    }

    public void onClick(View view)
    {
        popup.popupWindow.dismiss();
    }
}
