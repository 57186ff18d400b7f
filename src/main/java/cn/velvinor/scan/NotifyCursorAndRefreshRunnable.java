/*
 * Posted by SelectAllThread after fileAdapter.cancelAll. It refreshes that adapter, resets the add
 * button and dismisses the selection dialog.
 */
package cn.velvinor.scan;

class NotifyCursorAndRefreshRunnable implements Runnable {
    final SelectAllThread owner;

    NotifyCursorAndRefreshRunnable(SelectAllThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.listener.browser.fileAdapter.notifyDataSetChanged();
        owner.listener.browser.resetAddButton();
        owner.dialog.dismiss();
    }
}
