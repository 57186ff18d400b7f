package cn.velvinor.maintab.activity;

import cn.velvinor.bookcity.LaunchPicManager;

class CancelBookcityTask implements Runnable {

    final MainTab owner;

    CancelBookcityTask(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LaunchPicManager.cancel();
    }
}
