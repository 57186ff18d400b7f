package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Catalogue button click listener for the book detail view.
 * Appends a ref parameter to the catalogue URL and navigates
 * to the book catalog fragment.
 */
class CatalogueClickListener implements android.view.View.OnClickListener {
	final BookDetailFragment owner;

    CatalogueClickListener(BookDetailFragment detailFragment) {
        owner = detailFragment;
    }

    @Override
	public void onClick(View view) {
        Bundle args = new Bundle();
        // Picks "&" or "?" so the ref parameter joins an existing query string correctly. The
        // result is written back into owner.catalogueUrl.
        if (owner.catalogueUrl.contains("?")) {
            owner.catalogueUrl = owner.catalogueUrl + "&ref=tab_jianjie_mulu_";
        } else {
            owner.catalogueUrl = owner.catalogueUrl + "?ref=tab_jianjie_mulu_";
        }

        args.putString("catalogueUrl", owner.catalogueUrl);
        args.putString("bookid", owner.bookId);
        // Swaps in the catalog fragment and passes the tagged URL and the book id.
        owner.hostActivity.replaceFragment(BookCatalogFragment.class, "fragment_bookinfo_category", true, args);
	}
}
