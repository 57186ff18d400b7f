/*
 * Confirmation dialog that deletes the note-list entries it was given once the user confirms, and
 * shows a toast on cancel. An edited note is removed from local storage; if it already has a cloud
 * path, a delete action is recorded first so a later sync can remove it on the server. A bookmark
 * entry deletes every note of its book from both note stores. The owning activity is refreshed
 * once, after the whole list has been processed.
 */
package cn.velvinor.webreader.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.user.UserPrefs;

class DeleteNotesDialog extends ConfirmDialog {
   final NoteListActivity activity;
   final ArrayList notes;
    
   DeleteNotesDialog(NoteListActivity owner, Context context, View view, String title, String message, boolean checkBoxVisible, boolean checkedByDefault, String checkBoxText, ArrayList noteList)
   {
       super(context, view, title, message, checkBoxVisible, checkedByDefault, checkBoxText);
       activity = owner;
       notes = noteList;
   }

   @Override
   public void onConfirm(View view, boolean flag)
   {
       int position = 0;
       // The size is read once before the loop, so the list must not change while the loop runs.
       for (int i = notes.size(); position < i; position++)
       {
           BookmarkOrEdit noteListItem = (BookmarkOrEdit)notes.get(position);
           if (noteListItem.isEdit) {
               NoteEdit noteEdit = noteListItem.noteEdit;
               if (noteEdit != null) {
                   // NoteSyncManager later reads this "delete" content to send a delete request
                   // for the note.
                   noteListItem.content = "delete";
                   if (TextUtils.isEmpty(noteEdit.cloudPath)) {
                       // 未保存到云端的笔记直接按 clientId 删除
                       NoteHtmlUtils.deleteNoteByClientId(noteEdit.clientId);
                   } else {
                       NoteHtmlUtils.saveNoteAction(noteListItem);
                   }
                   // The row is removed by rowId in both branches, after any delete action has
                   // been recorded.
                   NoteHtmlUtils.deleteNoteById(String.valueOf(noteEdit.rowId));
               }

           } else if (noteListItem.bookmark != null) {
               boolean success = NoteStore.getInstance().deleteAllBookNotes(noteListItem.bookmark.getBookId());
               BookListInfo book = (new BookDao()).getSortedBookById(activity.hostActivity, noteListItem.bookmark.getBookId(), UserPrefs.getUSER());
               if (book != null) {
                   NoteManager.getInstance().deleteBookNotes(book.url, true);
               }

               // Only the NoteStore result decides whether the failure toast appears; the
               // NoteManager deletion does not affect it.
               if (!success) {
                   activity.showToast("笔记删除失败,请重试");
               }
           }
       }
       activity.refresh();
   }

	@Override
	public void onCancel(View view, boolean flag)
    {
        activity.showToast("取消删除");
    }
}
