/*
 * Routes the add button to the add method for the panel's mode: 1 is the web reader, 3 the PDF
 * viewer and 0 the book reader. Any other mode value does nothing.
 */
package cn.velvinor.endpage;

import android.view.View;

class PanelToggleListener implements android.view.View.OnClickListener {

    final TocBookmarkPanel panel;

    @Override
    public void onClick(View v) {
        if (panel.mode == 1) {
            panel.addWebBookmark();
        } else if (panel.mode == 3) {
            panel.addPdfBookmark();
        } else if (panel.mode == 0) {
            panel.addReaderBookmark();
        }
    }

    PanelToggleListener(TocBookmarkPanel tocbookmarkpanel) {
        super();
        panel = tocbookmarkpanel;
    }
}
