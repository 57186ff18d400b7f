/*
 * Runnable that calls the static LaunchPicManager.cancel when run; it reads nothing from its
 * owner.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.bookcity.LaunchPicManager;

class ExitCleanupRunnable implements Runnable {

    final MainTab owner;

    ExitCleanupRunnable(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LaunchPicManager.cancel();
    }
}
