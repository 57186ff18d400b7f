/*
 * Posted by SelectAllThread after resultAdapter.cancelAll. It refreshes that adapter, resets the
 * add button and dismisses the selection dialog.
 */
package cn.velvinor.scan;

class NotifyListAndRefreshRunnable implements Runnable {
    final SelectAllThread owner;

    NotifyListAndRefreshRunnable(SelectAllThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.listener.browser.resultAdapter.notifyDataSetChanged();
        owner.listener.browser.resetAddButton();
        owner.dialog.dismiss();
    }
}
