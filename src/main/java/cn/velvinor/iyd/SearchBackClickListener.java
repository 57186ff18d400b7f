/*
 * Click listener for the search screen's header that closes the search fragment through closePage.
 */
package cn.velvinor.iyd;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
	final BookSearchFragment searchFragment;

	SearchBackClickListener(BookSearchFragment fragment) {
		searchFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		searchFragment.closePage();
	}
}
