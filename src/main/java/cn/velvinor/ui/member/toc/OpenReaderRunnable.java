/*
 * Switches the page's activity to a ShareFragment with the bundle given at construction; because
 * it is a Runnable, the switch can be posted to run later.
 */
package cn.velvinor.ui.member.toc;

import android.os.Bundle;

import cn.velvinor.webreader.ui.ShareFragment;

class OpenReaderRunnable implements Runnable {
    final NoteWebPage page;
    final Bundle bundle;

    OpenReaderRunnable(NoteWebPage noteWebPage, Bundle bundle) {
        this.page = noteWebPage;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        this.page.activity.replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, this.bundle);
    }
}
