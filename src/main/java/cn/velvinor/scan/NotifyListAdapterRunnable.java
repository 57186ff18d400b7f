/*
 * Posted by SelectAllThread after resultAdapter.selectAll. It refreshes that adapter, enables the
 * add button and dismisses the selection dialog.
 */
package cn.velvinor.scan;

class NotifyListAdapterRunnable implements Runnable {
    final SelectAllThread owner;

    NotifyListAdapterRunnable(SelectAllThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.listener.browser.resultAdapter.notifyDataSetChanged();
        owner.listener.browser.enableAddButton();
        owner.dialog.dismiss();
    }
}
