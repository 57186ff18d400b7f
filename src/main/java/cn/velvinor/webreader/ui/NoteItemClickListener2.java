/*
 * Opens the note a user taps in the note list. It reads the BookmarkOrEdit entry at the tapped
 * position from the owner's noteItems and builds an argument Bundle. Usually it then swaps in
 * NoteEditFragment. For an edited note whose file exists only remotely, it instead shows a loading
 * dialog and asks the owner to download the file.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.BookManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.reader.NoteItem;

class NoteItemClickListener2 implements AdapterView.OnItemClickListener {
    final NoteListActivity owner;

    NoteItemClickListener2(NoteListActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // buildNoteList fills only one of these two fields per entry; an entry with neither does
        // nothing on tap.
        NoteEdit element = ((BookmarkOrEdit) owner.noteItems.get(position)).noteEdit;
        NoteItem bookmark = ((BookmarkOrEdit) owner.noteItems.get(position)).bookmark;
        
        if (element != null || bookmark != null) {
            final Bundle args = new Bundle();
            boolean isEidtNote = ((BookmarkOrEdit) owner.noteItems.get(position)).isEdit;
            args.putBoolean("isEidtNote", isEidtNote);
            if(isEidtNote){
                
                args.putInt("editId", element.rowId);
                args.putString("bookid", element.bookId);
                args.putString("bookName", element.bookname);
               
                // The download branch needs all three: a cloud path, no local HTML path, and a
                // non-empty upload flag. In that branch no fragment is opened here; the download
                // is started instead.
                boolean isRemoteAbsentNote = (element.cloudPath == null || element.cloudPath.equals(""));
                boolean isLocalAbsentNote = (element.htmlPath == null || element.htmlPath.equals(""));
                boolean isUserNote = !TextUtils.isEmpty(element.isUpload);
                
                if(!isRemoteAbsentNote && isLocalAbsentNote && isUserNote){
                    owner.progressDialog = LoadingDialog.create(owner.hostActivity,"正在加载");
                    owner.progressDialog.show();
                    owner.downloadNoteFile(element, BookManager.readerModuleDir);
                }else{
                    args.putString("editHtmlPath", element.htmlPath);
                    owner.hostActivity.replaceFragment(NoteEditFragment.class, "fragment_note", true, args);
                }                   
                
            }else{
                args.putString("bookid", bookmark.getBookId());
                args.putString("bookName", bookmark.getChapterUrl());
                
                owner.hostActivity.replaceFragment(NoteEditFragment.class, "fragment_note", true, args);
                
            }
        }
        
    }
    
}
