/*
 * Background thread that runs the fragment's scanDirectories starting at BookManager.SDCARD_PATH.
 */
package cn.velvinor.scan;

import cn.velvinor.app.BookManager;

class RootLoadThread extends Thread
{
	final LocalScanFragment browser;

	RootLoadThread(LocalScanFragment fragment)
	{
		browser = fragment;
	}

	public void run()
	{
		browser.scanDirectories(BookManager.SDCARD_PATH);
	}
}
