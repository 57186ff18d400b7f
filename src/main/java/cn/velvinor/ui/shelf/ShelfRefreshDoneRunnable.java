/*
 * Posted back to the UI by ShelfRefreshThread after book comments are saved; it refreshes the
 * shelf through the thread's handler.
 */
package cn.velvinor.ui.shelf;

class ShelfRefreshDoneRunnable implements Runnable
{

  final ShelfRefreshThread thread;

  ShelfRefreshDoneRunnable(ShelfRefreshThread thread)
  {
    super();
    this.thread = thread;
  }

  public void run()
  {
    thread.handler.view.refreshShelfAndEdit();
  }
}
