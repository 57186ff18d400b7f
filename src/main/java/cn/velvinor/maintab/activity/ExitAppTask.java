/*
 * Runnable that calls exitApp on the owning screen when run.
 */
package cn.velvinor.maintab.activity;

class ExitAppTask implements Runnable {

    final MainTab owner;

    ExitAppTask(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.exitApp();
    }
}
