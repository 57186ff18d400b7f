/*
 * On click, reloads the fragment's web view and switches its screen from the error state back to
 * the loading state.
 */
package cn.velvinor.app;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final BaseWebFragment fragment;

	RetryClickListener(BaseWebFragment frag) {
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		fragment.webView.reload();
		// Cleared so that the new attempt does not start out marked as failed.
		fragment.loadFailed = false;
		fragment.errorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		fragment.loadingContainer.setVisibility(View.VISIBLE);
	}
}
