/*
 * Drives the font size seek bar: it updates the size label while dragging and applies the size
 * when the drag ends. While no reader exists or the reader is loading, a touch records the current
 * progress and shows a tip. In that state every change is set back to the recorded value, so the
 * bar does not move.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
   /**
    * Progress at the start of a blocked drag, which onProgressChanged restores.
    */
   private int lastProgress;
   final ReaderFontMenu outerMenu;

   FontSizeSeekListener(ReaderFontMenu _par){
      outerMenu = _par;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, 
         boolean fromUser) {
      
      if (null != outerMenu.readerActivity && !outerMenu.readerActivity.isReaderLoading()) {
         // The label is rebuilt on every change; for example, progress 40 reads 字体大小  40/100.
         outerMenu.fontSizeLabel.setText((new StringBuilder("字体大小")).append("  ").append(progress).append("/100").toString());
         // apply the text zoom when it stops, no need to adjust it here.
      } else {
         // onStartTrackingTouch stores lastProgress before the drag's first change arrives, so the
         // bar returns to where the touch began.
         seekBar.setProgress(lastProgress);
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      if (null != outerMenu.readerActivity && !outerMenu.readerActivity.isReaderLoading()) {
      } else {
         if (null != outerMenu.readerActivity) {
            CustomToast.makeText(outerMenu.readerActivity, 
                  outerMenu.readerActivity.getString(R.string.webreader_load_no_readerview_tip), 
                  Toast.LENGTH_SHORT).show();
         }
         lastProgress = seekBar.getProgress();
      }
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      // Nothing is applied after a blocked drag, because the bar was held at its old value.
      if (null != outerMenu.readerActivity && !outerMenu.readerActivity.isReaderLoading()) {
         // For reader text, applyTextZoom does the conversion itself, so progress 40 is stored as
         // zoom 25.0. For notes, the zoom 25.0 is passed already converted.
         int finalProgress = seekBar.getProgress();
         // Notes take a zoom, as the note size buttons give; the reader converts the progress itself.
         outerMenu.applyTextZoom(outerMenu.type == 0 ? finalProgress : ReaderFontMenu.toTextZoom(finalProgress));
      }
   }
}
