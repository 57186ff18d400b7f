/*
 * Runs once, sending empty message 102 to mHandler of the listener's owner; the handler processes
 * it on its own thread.
 */
package cn.velvinor.iyd.menu;

class SendMessage102Thread extends Thread {
    final Menu102ClickListener outer;

    SendMessage102Thread(Menu102ClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.mHandler.sendEmptyMessage(102);
    }
}
