/*
 * Runs applySyncList in upload mode 147 on a new thread, reading serverSyncVersion when it starts.
 */
package cn.velvinor.cloud;

import java.util.List;

class UpSyncThread extends Thread
{
  private final BookSyncManager manager;
  
  final List items;
  
  UpSyncThread(BookSyncManager o, List list)
  {
    manager = o;
    items = list;
  }
  
  @Override
  public void run()
  {
    manager.applySyncList(items, manager.serverSyncVersion, 147);
  }
}
