/*
 * Runs on the UI thread after UpdateCheckThread finds updated books. It shows a toast with the
 * book count, refreshes the shelf, sets the canBookUpdateIconShow flag in ReadingJoyApp.sysInfo,
 * and shows a badge on the tab bar.
 */
package cn.velvinor.ui.member;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UpdateNotifyRunnable implements Runnable
{
    final UpdateCheckThread task;
    final int bookCount;

    UpdateNotifyRunnable(UpdateCheckThread updateCheckThread, int count)
    {
        this.task = updateCheckThread;
        this.bookCount = count;
    }

    @Override
    public void run()
    {
        CustomToast.makeText("您的会员已有" + this.bookCount + "本书有更新", Toast.LENGTH_SHORT).show();
        this.task.handler.shelf.runRefreshTask();
        ReadingJoyApp.sysInfo.putBoolean("canBookUpdateIconShow", true);
        TabBar.getInstance().showBadge(0, MainTabHost.getInstance().getCurrentIndex());
    }
}
