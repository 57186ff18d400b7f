/*
 * UI-thread step posted by ShelfDataThread that starts the shelf's refresh task once the remote
 * notes have been saved.
 */
package cn.velvinor.ui.member;

class ShelfRefreshRunnable implements Runnable
{
    final ShelfDataThread task;

    ShelfRefreshRunnable(ShelfDataThread shelfDataThread)
    {
        this.task = shelfDataThread;
    }

    @Override
    public void run()
    {
        this.task.handler.shelf.runRefreshTask();
    }
}
