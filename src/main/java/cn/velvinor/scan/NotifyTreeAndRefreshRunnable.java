/*
 * Posted by SelectAllThread after unchecking every folder-tree item. It refreshes folderAdapter,
 * resets the add button and dismisses the selection dialog.
 */
package cn.velvinor.scan;

class NotifyTreeAndRefreshRunnable implements Runnable {
    final SelectAllThread owner;

    NotifyTreeAndRefreshRunnable(SelectAllThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.listener.browser.folderAdapter.notifyDataSetChanged();
        owner.listener.browser.resetAddButton();
        owner.dialog.dismiss();
    }
}
