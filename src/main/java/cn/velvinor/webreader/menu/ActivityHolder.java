package cn.velvinor.webreader.menu;

/**
 * Holds the font list of the open font menu, so font downloads, which outlive the menu, can
 * update its rows; null while no menu is open.
 */
class ActivityHolder {
   private static FontListAdapter adapter;

   static FontListAdapter getAdapter() {
      return adapter;
   }

   static void setAdapter(FontListAdapter fontAdapter) {
      adapter = fontAdapter;
   }

   /**
    * Does nothing while no menu is open, so downloads may call it at any time.
    */
   static void notifyDataSetChanged() {
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }
   }
}
