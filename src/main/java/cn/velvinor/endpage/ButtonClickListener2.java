/*
 * Routes clicks on the end page's buttons to actions on the fragment. It finds the clicked button
 * by comparing the view with the fragment's button fields using equals.
 */
package cn.velvinor.endpage;

import android.view.View;

import cn.velvinor.user.UserPrefs;

class ButtonClickListener2 implements View.OnClickListener {

	final EndPageFragment2 endPage;

	ButtonClickListener2(EndPageFragment2 endPage_arg0) {
		super();
		this.endPage = endPage_arg0;
	}

	@Override
	public void onClick(View view) {
		// An exception thrown by any action is printed and swallowed, so it never propagates out
		// of onClick.
		try {
			if (view.equals(endPage.retryButton)) {
				endPage.loadBookInfo();
			} else if (view.equals(endPage.readButton)) {
				// the read button has no action here
			} else if (view.equals(endPage.homeButton)) {
				// Both the home path and the shelf path clear the interrupted-in-reader flag
				// before they navigate.
				UserPrefs.setInterruptedInReader(false);
				endPage.goToHomeTab();
			} else if (view.equals(endPage.shareButton)) {
				endPage.shareBook();
			} else if (view.equals(endPage.shelfButton)) {
				UserPrefs.setInterruptedInReader(false);
				endPage.goToShelfTab();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
