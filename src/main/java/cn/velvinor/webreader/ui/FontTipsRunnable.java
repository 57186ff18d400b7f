/*
 * Calls the controller's showFontTips with the owning thread's reader activity and font list.
 */
package cn.velvinor.webreader.ui;

class FontTipsRunnable implements Runnable {
   final FontTipsThread owner;

   FontTipsRunnable(FontTipsThread fontTipsThread) {
      owner = fontTipsThread;
   }

   @Override
   public void run() {
      owner.owner.showFontTips(owner.owner.readerActivity, owner.fontList);
   }
}
