/*
 * Forwards clicks on the catalogue's action button to BookCatalogFragment.downloadBook.
 */
package cn.velvinor.ui;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {

    final BookCatalogFragment fragment;

    DownloadClickListener(BookCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.downloadBook();
    }
}
