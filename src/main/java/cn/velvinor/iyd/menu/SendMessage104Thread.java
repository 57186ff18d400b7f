/*
 * Runs once, sending empty message 104 to mHandler of the listener's owner; the handler processes
 * it on its own thread.
 */
package cn.velvinor.iyd.menu;

class SendMessage104Thread extends Thread {
    final Menu104ClickListener outer;

    SendMessage104Thread(Menu104ClickListener listener) {
        outer = listener;
    }

    @Override
    public void run() {
        outer.owner.mHandler.sendEmptyMessage(104);
    }
}
