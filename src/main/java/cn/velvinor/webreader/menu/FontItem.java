/*
 * One font list row: its display name, the progress text from an active download, and a path that
 * is a download address until the font file exists locally.
 */
package cn.velvinor.webreader.menu;

class FontItem {
   final ReaderFontMenu outerMenu;
   public String name;
   public String progressText;
   public String fontPath;

   FontItem(ReaderFontMenu _par){
      outerMenu = _par;
   }
}
