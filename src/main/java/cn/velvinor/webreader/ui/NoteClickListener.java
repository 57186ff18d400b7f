/*
 * Forwards clicks on the view it is attached to to the owning note list's onClick handler.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class NoteClickListener implements View.OnClickListener {
    final NoteListActivity owner;
    
    NoteClickListener(NoteListActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.onClick(v);
    }
    
}
