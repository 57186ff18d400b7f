/*
 * Posted by SelectAllThread after checking every folder-tree item. It refreshes folderAdapter,
 * enables the add button and dismisses the selection dialog.
 */
package cn.velvinor.scan;

class NotifyTreeAdapterRunnable implements Runnable {
    final SelectAllThread owner;

    NotifyTreeAdapterRunnable(SelectAllThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.listener.browser.folderAdapter.notifyDataSetChanged();
        owner.listener.browser.enableAddButton();
        owner.dialog.dismiss();
    }
}
