/*
 * Lists one directory off the UI thread. It resets the fragment's result list, sorts the entries,
 * appends folder entries and then the files that pass the fragment's filter, and posts
 * ListUpdateRunnable.
 */
package cn.velvinor.scan;

import java.io.File;
import java.util.ArrayList;

class ListFilesThread extends Thread
{
	final LocalScanFragment browser;
	final String dirPath;

	ListFilesThread(LocalScanFragment fragment, String dirPath)
	{
		browser = fragment;
		this.dirPath = dirPath;
	}

	public void run()
	{
		browser.resultList.clear();
		browser.resultList = new ArrayList();
		browser.scanFinished = false;
		try
		{
			File dir = new File(dirPath);
			// listFiles returns null for a missing or unreadable path; the exception this raises
			// is swallowed, the list stays empty, and the UI update is still posted.
			if (dir.listFiles().length > 0)
			{
				browser.folderFiles = dir.listFiles();
				browser.sortFolderFiles();
				int i = browser.addFolderEntries(browser.resultList, 0);
				for (File file : browser.folderFiles)
				{
					if (file.isFile())
					{
						if (!browser.hasFilter)
						{
							i = browser.addFileEntry(browser.resultList, i, file);
						}
						else
						{
							if (browser.matchesFilter(file.getName()))
							{
								i = browser.addFileEntry(browser.resultList, i, file);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		browser.runOnUi(new ListUpdateRunnable(this));
		super.run();
	}
}
