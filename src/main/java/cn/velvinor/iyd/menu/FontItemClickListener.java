/*
 * Handles a tap on a font row: if the row's status is visible and no local file exists at the
 * item's path, or the menu has no book view, it tries to start a download; otherwise it applies
 * the font. Downloads need the book store to be available and are skipped with a toast when a
 * download for that font is already in progress. Applying saves the path as the font URL, redraws
 * the book view and refreshes the adapter.
 */
package cn.velvinor.iyd.menu;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.menu.ReaderFontMenu;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;

class FontItemClickListener implements
		android.widget.AdapterView.OnItemClickListener
{

	FontItemClickListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id)
	{
		TextView fontStatus = (TextView) view
				.findViewById(R.id.reader_font_status);

		// A null list or an out-of-range position leaves the path empty, and a File for "" does
		// not exist.
		String fontFile = "";
		if (fontMenu.fontItems != null
				&& position < fontMenu.fontItems.size())
		{
			fontFile = ((FontItem) fontMenu.fontItems
					.get(position)).filePath;
		}
		File ff = new File(fontFile);
		// 本地没有字体文件
		if ((fontStatus.getVisibility() == View.VISIBLE && !ff.exists())
				|| fontMenu.bookView == null)
		{
			// 在线字体检测书城是否可用，若不可用，不进行下载
			boolean shoppingOk = BookManager.isAvailable();
			if (!shoppingOk)
			{
				CustomToast
						.makeTextFromRes(R.string.msg_store_service_error,
								Toast.LENGTH_SHORT).show();
			}
			else
			{
				// 字体文件下载
				DownloadManager dmg = new DownloadManager(fontMenu
						.getActivity().getContentResolver(), fontMenu
						.getActivity().getPackageName());
				// The download id is read from app system info under the font name, as FontAdapter
				// does, defaulting to 0.
				Long id2 = ReadingJoyApp.sysInfo.getLong(
						((FontItem) fontMenu.fontItems.get(position)).name, 0);
				DownloadQueryBuilderAlt qb = new DownloadQueryBuilderAlt()
						.setFilterById(id2);
				Cursor cur = dmg.query(qb);
				boolean fontDownloading = false;

				// Only the first row is checked; status 1 or 2 blocks a second request.
				if (cur != null && cur.moveToNext())
				{
					int status = cur.getInt(cur
							.getColumnIndexOrThrow("status"));
					fontDownloading = (status == 1 || status == 2);
				}

				// cur is closed only when query returned a cursor.
				if (cur != null)
				{
					cur.close();
				}

				if (fontDownloading)
				{
					CustomToast.makeText("正在下载中，请到通知栏查看",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The item's path is requested through the menu's download service with base
					// params and code 999.
					fontMenu.downloadService.request(fontFile,
							BookApiUtils.buildBaseParams(""), 999);
				}
			}
		}
		else
		{
			// 应用字体
			ReaderFontMenu.saveFontUrl(fontFile);
			if (fontMenu.bookView != null)
			{
				fontMenu.bookView.setFontPath(fontFile);
				fontMenu.bookView.setNeedRedraw(true);
				fontMenu.bookView.postInvalidate();
			}
			// Refreshing the adapter moves the check mark to the newly saved font URL.
			if (fontMenu.fontAdapter != null)
			{
				fontMenu.fontAdapter.notifyDataSetChanged();
			}
		}
	}

	final FontMenuFragment fontMenu;
}
