/*
 * Runnable that reports shelf updates: it toasts the number of updated books, asks both shelf and
 * member views to refresh using the handler's owner, stores a flag that lets the update icon show,
 * then badges tab 0.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ShelfUtils;
import android.widget.Toast;

class UpdateToast implements Runnable {

    final int updateCount;
    final BookUpdateHandler owner;

    UpdateToast(BookUpdateHandler owner, int updateCount) {
        this.owner = owner;
        this.updateCount = updateCount;
    }

    @Override
    public void run() {
        CustomToast.makeText("您的书架内已有" + updateCount + "本书有更新", Toast.LENGTH_SHORT).show();
        ShelfUtils.notifyShelfRefresh(owner.owner, true);
        MemberUtil.notifyShelfRefresh(owner.owner, true);
        ReadingJoyApp.sysInfo.putBoolean("canBookUpdateIconShow", true);
        // 设置红点
        TabBar bar = TabBar.getInstance();
        MainTabHost tabHost = MainTabHost.getInstance();
        // The current tab index is read when this runs, not when the object was created.
        bar.showBadge(0, tabHost.getCurrentIndex());
    }
}
