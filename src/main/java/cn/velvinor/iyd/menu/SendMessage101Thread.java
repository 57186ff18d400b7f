/*
 * Runs once, sending empty message 101 to mHandler of the listener's owner; the handler processes
 * it on its own thread.
 */
package cn.velvinor.iyd.menu;

class SendMessage101Thread extends Thread {
    final ThreadStartClickListener outer;

    SendMessage101Thread(ThreadStartClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.mHandler.sendEmptyMessage(101);
    }
}
