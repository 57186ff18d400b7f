/*
 * Calls refresh() on popupOwner.target when run; target is read at run time, not at construction.
 */
package cn.velvinor.ui;

class DelayedRefreshRunnable implements Runnable {
    final PopupOwner popupOwner;

    DelayedRefreshRunnable(PopupOwner popupOwner) {
      this.popupOwner = popupOwner;
    }

  @Override
  public void run() {
    this.popupOwner.target.refresh();
  }
}
