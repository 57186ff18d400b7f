/*
 * Background thread that loads the user's books into the shelf while the importLastReadDb setting
 * is true, which is its default. It then refreshes the shelf on the UI thread.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookShelfManager;

class ImportLastReadDbThread extends Thread {

    final MainTab owner;

    ImportLastReadDbThread(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ReadingJoyApp.sysInfo.getBoolean("importLastReadDb", true)) {
            // The flag is cleared before loading, so a failed or interrupted load is not tried
            // again on a later run.
            ReadingJoyApp.sysInfo.putBoolean("importLastReadDb", false);
            // 导入数据库
            BookShelfManager.getInstance(owner).loadUserBooks();
            owner.runOnUiThread(new ShelfRefreshTask(this));
        }
    }
}
