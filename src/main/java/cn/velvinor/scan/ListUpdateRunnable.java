/*
 * Runs on the UI thread after ListFilesThread finishes. It closes the loading dialog, disables the
 * import-all button with its disabled color, and enables the menu button everywhere except at "/".
 * It then shows the path and the results.
 */
package cn.velvinor.scan;

import com.velvinor.reader.book706741.R;

class ListUpdateRunnable implements Runnable
{
	final ListFilesThread task;

	ListUpdateRunnable(ListFilesThread task)
	{
		this.task = task;
	}

	public void run()
	{
		task.browser.loadingDialog.dismiss();
		task.browser.importAllButton.setEnabled(false);
		task.browser.importAllButton.setTextColor(task.browser.hostActivity.getResources().getColor( R.color.theme_text_file_explorer_disable));

		if ("/".equals(task.dirPath))
		{
			task.browser.menuButton.setEnabled(false);
		}
		else
		{
			task.browser.menuButton.setEnabled(true);
		}

		task.browser.setPathText(task.browser.rootPath);
		task.browser.showResultList(task.browser.resultList);
		task.browser.fileList.setOnItemLongClickListener(new ItemLongClickListener(this));
	}
}
