/*
 * Adds a bookmark for the current selection. It then replaces the current fragment with the web
 * search fragment under the tag fragment_webreader_search, passing the selected text as its
 * keywords argument.
 */
package cn.velvinor.iyd;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.webreader.ui.BaiduSearchFragment;

class ReaderSearchClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderSearchClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int anno_id = activity.addCurrentBookmark();
        // -1 means the bookmark failed, so the error dialog is shown instead.
        if (anno_id == -1) {
            activity.showNoteErrorDialog();
        }else{
            Bundle args = new Bundle();
            args.putString("keywords", activity.bookView.getSelectionText(anno_id));
            activity.replaceFragment(BaiduSearchFragment.class,
                    "fragment_webreader_search", true, args);
        }
    }
}
