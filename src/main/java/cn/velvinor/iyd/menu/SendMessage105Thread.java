/*
 * Runs once, sending empty message 105 to mHandler of the listener's owner; the handler processes
 * it on its own thread.
 */
package cn.velvinor.iyd.menu;

class SendMessage105Thread extends Thread {
    final Menu105ClickListener outer;

    SendMessage105Thread(Menu105ClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.mHandler.sendEmptyMessage(105);
    }
}
