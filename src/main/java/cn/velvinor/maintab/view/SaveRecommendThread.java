/*
 * Worker thread that saves the recommend payload through the shelf view off the UI thread. It then
 * posts a RefreshShelfRunnable so the shelf is redrawn on the UI thread after the save.
 */
package cn.velvinor.maintab.view;

class SaveRecommendThread extends Thread {
    final ShelfMessageHandler handler;
    final String payload;

    SaveRecommendThread(ShelfMessageHandler handler, String payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public void run() {
        handler.shelfView.saveBookComments(payload);
        handler.shelfView.runOnUi(new RefreshShelfRunnable(this));
    }
}
