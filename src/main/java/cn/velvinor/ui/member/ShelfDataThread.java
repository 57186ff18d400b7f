/*
 * Worker started for message 42. It saves the notes in the response off the UI thread, and only
 * after that finishes does it post a shelf refresh through runOnUi.
 */
package cn.velvinor.ui.member;

class ShelfDataThread extends Thread
{
    final MemberShelfHandler handler;
    final String response;

    ShelfDataThread(MemberShelfHandler memberShelfHandler, String response)
    {
        super();
        this.handler = memberShelfHandler;
        this.response = response;
    }

    @Override
    public void run()
    {
        this.handler.shelf.saveRemoteNotes(this.response);
        this.handler.shelf.runOnUi(new ShelfRefreshRunnable(this));
    }
}
