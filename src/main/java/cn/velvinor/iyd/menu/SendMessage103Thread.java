/*
 * Runs once, sending empty message 103 to mHandler of the listener's owner; the handler processes
 * it on its own thread.
 */
package cn.velvinor.iyd.menu;

class SendMessage103Thread extends Thread {
    final Menu103ClickListener outer;

    SendMessage103Thread(Menu103ClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.mHandler.sendEmptyMessage(103);
    }
}
