/*
 * Maps a tap on the nine-cell menu grid, positions 0 through 8, to an action on
 * ReaderMenuFragment. Most cells first close the menu page and then open another screen. For PDF
 * books, several cells instead disable anchorView, or only close the menu. Cell 6 toggles day and
 * night mode in place: it rewrites the preference, reapplies theme colours, and redraws the grid,
 * the activity's top bar and the book view. Positions outside 0 to 8 are ignored.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.iyd.ReaderCallbacks;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.mupdf.MuPDFActivity;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final View anchorView;
    final ReaderMenuFragment menuController;

    MenuItemClickListener(ReaderMenuFragment menuController, View anchorView) {
        this.menuController = menuController;
        this.anchorView = anchorView;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (position) {
            // Table of contents: PDF books open their own TOC variant after the menu closes.
            case 0:
                menuController.closePage();
                if (menuController.isPdf) {
                    menuController.openPdfToc();
                } else {
                    menuController.openToc();
                }
                break;
            case 1:
                // Error page, for non-PDF books only.
                if (menuController.isPdf) {
                    anchorView.setEnabled(false);
                } else {
                    menuController.closePage();
                    menuController.openErrorPage();
                }
                break;
            case 2:
                // Sharing is blocked for PDF books and for the two book statuses CM_ENDED and
                // CM_SERIALIZED; every other status, including null, reaches shareBook.
                if (menuController.isPdf || "CM_ENDED".equals(menuController.bookStatus) || "CM_SERIALIZED".equals(menuController.bookStatus)) {
                    anchorView.setEnabled(false);
                } else {
                    menuController.closePage();
                    menuController.shareBook();
                }
                break;
            case 3:
                if (menuController.isPdf) {
                    anchorView.setEnabled(false);
                } else {
                    menuController.closePage();
                    // The back stack is popped only when both the host activity and its fragment
                    // manager exist; layout settings open either way.
                    if (!(menuController.hostActivity == null || menuController.hostActivity.getSupportFragmentManager() == null)) {
                        menuController.hostActivity.getSupportFragmentManager().popBackStack();
                    }
                    menuController.openLayoutSettings();
                }
                break;
            case 4:
                menuController.closePage();
                menuController.openJumpSettings();
                break;
            case 5:
                menuController.closePage();
                menuController.openLightSettings();
                break;
            case 6:
                if (menuController.isPdf) {
                    // For PDF books this cell only closes the menu, and only while a MuPDFActivity
                    // instance exists; the day/night toggle below is skipped.
                    if (MuPDFActivity.instance != null) {
                        menuController.closePage();
                    }
                    break;
                }
                // toggle between day and night mode
                if (ReaderPrefs.getDayNightMode(menuController.readerActivity) == 0) {
                    ReaderPrefs.setDayNightMode(menuController.readerActivity, 1);
                } else {
                    ReaderPrefs.setDayNightMode(menuController.readerActivity, 0);
                }
                new ReaderCallbacks(menuController.readerActivity).applyThemeColors();
                menuController.refreshMenuItems();
                // The adapter gets the refreshed checked items before notifyDataSetChanged, so the
                // grid redraws with the new states.
                menuController.gridAdapter.setCheckedItems(menuController.enabledItems);
                menuController.gridAdapter.notifyDataSetChanged();
                if (menuController.readerActivity != null) {
                    menuController.readerActivity.updateTopTextColors();
                    menuController.readerActivity.updateNightButton();
                }
                if (menuController.bookView != null) {
                    // setNeedRedraw is set before postInvalidate so the next draw rebuilds the
                    // page instead of reusing what is already drawn.
                    menuController.bookView.setNeedRedraw(true);
                    menuController.bookView.postInvalidate();
                }
                break;
            case 7:
                // This cell closes the menu for every book type; only non-PDF books then open font
                // settings.
                menuController.closePage();
                if (menuController.isPdf) {
                    if (MuPDFActivity.instance != null) {
                    }
                    break;
                }
                menuController.openFontSettings();
                break;
            case 8:
                if (menuController.isPdf) {
                    anchorView.setEnabled(false);
                } else {
                    menuController.closePage();
                    menuController.openMoreSettings();
                }
                break;
            default:
        }
    }
}
