/*
 * Runs applySyncList in download mode 140 on a new thread, reading serverSyncVersion when it
 * starts.
 */
package cn.velvinor.cloud;

import java.util.List;

class DownSyncThread extends Thread
{
  private final BookSyncManager manager;
  
  final List items;
  
  DownSyncThread(BookSyncManager o, List list)
  {
    manager = o;
    items = list;
  }
  
  @Override
  public void run()
  {
    manager.applySyncList(items, manager.serverSyncVersion, 140);
  }
}
