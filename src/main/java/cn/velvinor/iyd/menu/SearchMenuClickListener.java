/*
 * Closes the menu page, then opens BookSearchFragment in the host activity under the tag
 * "fragment_txtreader_search". The controller's workDir is passed as the "work_dir" int argument.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.iyd.BookSearchFragment;

class SearchMenuClickListener implements View.OnClickListener {
    final ReaderMenuFragment menuController;

    SearchMenuClickListener(ReaderMenuFragment menuController) {
        this.menuController = menuController;
    }

    public void onClick(View v) {
        menuController.closePage();
        Bundle args = new Bundle();
        args.putInt("work_dir", menuController.workDir);
        menuController.hostActivity.replaceFragment(BookSearchFragment.class, "fragment_txtreader_search", true, args);
    }
}
