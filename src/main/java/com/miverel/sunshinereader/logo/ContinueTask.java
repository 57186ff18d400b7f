/*
 * Runnable whose only work is calling enterBookCity on the given logo activity.
 */
package com.miverel.sunshinereader.logo;

class ContinueTask implements Runnable {

	final logo logoActivity;

	ContinueTask(final logo activity) {
		logoActivity = activity;
	}

	public void run() {
		logoActivity.enterBookCity();
	}

}
