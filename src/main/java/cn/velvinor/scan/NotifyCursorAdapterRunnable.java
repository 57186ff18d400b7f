/*
 * Posted by SelectAllThread after fileAdapter.selectAll. It refreshes that adapter, enables the
 * add button and dismisses the selection dialog.
 */
package cn.velvinor.scan;

class NotifyCursorAdapterRunnable implements Runnable {
    final SelectAllThread owner;

    NotifyCursorAdapterRunnable(SelectAllThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.listener.browser.fileAdapter.notifyDataSetChanged();
        owner.listener.browser.enableAddButton();
        owner.dialog.dismiss();
    }
}
