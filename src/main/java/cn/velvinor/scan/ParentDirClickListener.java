/*
 * Moves the fragment one directory up unless it is at BookManager.SDCARD_PATH. It stores the
 * parent path in ReadingJoyApp.sysInfo under a key built from the current user, then rescans. At
 * that path nothing is scanned.
 */
package cn.velvinor.scan;

import android.view.View;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserPrefs;

class ParentDirClickListener implements View.OnClickListener 
{
	final LocalScanFragment browser;

	ParentDirClickListener(LocalScanFragment fragment)
	{
		browser = fragment;
	}

	public void onClick(View v)
	{
		if(!browser.rootPath.equals(BookManager.SDCARD_PATH))
		{
			browser.rootPath = browser.getParentPath(browser.rootPath);
			ReadingJoyApp.sysInfo.putString("bookcity_"+UserPrefs.getUSER()+"lastpath", browser.rootPath);
			browser.scanPath(browser.rootPath);
		}
		else
		{
			browser.rootPath = BookManager.SDCARD_PATH;
		}
	}
}
