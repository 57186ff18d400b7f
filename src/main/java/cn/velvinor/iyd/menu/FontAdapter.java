/*
 * Supplies rows for the font list: each row shows the font name, a check mark when its path equals
 * the saved font URL, and a download status for paths starting with "http". The status comes from
 * the item's stored progress text unless that is null or "100", in which case the download manager
 * is queried using the download id kept in app system info under the font name. Text colours
 * follow the reader's day/night mode.
 */
package cn.velvinor.iyd.menu;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.webreader.menu.ReaderFontMenu;
import cn.velvinor.webreader.menu.WebReaderMenuFragment;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.util.List;

class FontAdapter extends BaseAdapter
{

	/**
	 * The list is kept by reference and getItems returns the same list, so entries edited through
	 * it show up on the next notify.
	 */
	public FontAdapter(FontMenuFragment fm, List items)
	{
		super();
		this.fontMenu = fm;
		this.items = items;
	}

	private void bindDownloadStatus(int position, TextView fontStatus)
	{

		// The download id is stored under the font's name; a missing entry yields id 0.
		Long id2 = ReadingJoyApp.sysInfo.getLong(
				((FontItem) fontMenu.fontItems.get(position)).name, 0);
		DownloadManager dmg = new DownloadManager(fontMenu.getActivity()
				.getContentResolver(), fontMenu.getActivity()
				.getPackageName());
		DownloadQueryBuilderAlt qb = new DownloadQueryBuilderAlt()
				.setFilterById(id2);
		Cursor cur = dmg.query(qb);

		boolean fontDownloading = false;
		// Only the first cursor row is read; a null or empty result counts as not downloading.
		if (cur != null && cur.moveToNext())
		{
			int status = cur.getInt(cur
					.getColumnIndexOrThrow("status"));
			// Status 1 or 2 counts as in progress; any other status shows the download prompt.
			fontDownloading = (status == 1 || status == 2);
		}

		if (fontDownloading)
		{ // 下载中
			long current = cur.getLong(cur
					.getColumnIndexOrThrow("bytes_so_far"));
			long total = cur.getLong(cur
					.getColumnIndexOrThrow("total_size"));
			// A non-positive total skips the percentage and the division by zero.
			if (total > 0)
			{
				// Example: 512 of 2048 bytes gives 25, shown as "25%"; a result of 0 or above 100
				// falls back to the generic downloading text.
				int per = (int) (current * 100 / total);
				if (total == 0 || per <= 0 || per > 100)
				{
					fontStatus.setText("正在下载中");
				}
				else
				{
					fontStatus.setText(per + "%");
				}
			}
			else
			{
				fontStatus.setText("正在下载中");
			}
		}
		else
		{
			fontStatus.setText("点击下载");
		}
		// cur is closed only when query returned a cursor.
		if (cur != null)
		{
			cur.close();
		}
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return (long) position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are inflated only when no recycled view is given; every field below is reset
		// because a recycled row keeps the previous item's state.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(fontMenu
					.getActivity());
			convertView = inflater.inflate(
					R.layout.reader_button_item, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView fontStatus = (TextView) convertView
				.findViewById(R.id.reader_font_status);
		ImageView checkBox = (ImageView) convertView
				.findViewById(R.id.checked);
		name.setText(((FontItem) items.get(position)).name);

		// Mode 1 uses gray text for name and status; any other mode uses white.
		int daynightMode = ReaderPrefs.getDayNightMode(fontMenu.readerActivity);

		if (daynightMode == 1)
		{
			name.setTextColor(WebReaderMenuFragment.grayColor);
			fontStatus.setTextColor(WebReaderMenuFragment.grayColor);
		}
		else
		{
			name.setTextColor(WebReaderMenuFragment.whiteColor);
			fontStatus.setTextColor(WebReaderMenuFragment.whiteColor);
		}

		String fontFile = ((FontItem) items.get(position)).filePath;
		String progress = ((FontItem) items.get(position)).progressText;

		String url = ReaderFontMenu.getSavedFontUrl();

		// The saved font URL must be non-null because equals is called on it; only an exact path
		// match gets the check mark.
		if (url.equals(fontFile))
		{
			checkBox.setVisibility(View.VISIBLE);
		}
		else
		{
			checkBox.setVisibility(View.GONE);
		}

		// 判断item的数据是否为下载url
		if (fontFile != null && fontFile.startsWith("http"))
		{
			fontStatus.setVisibility(View.VISIBLE);
			// 判断是否已经下载完成
			if (progress == null || "100".equals(progress))
			{
				// With no stored progress or a stored "100", the live download state decides the
				// text.
				bindDownloadStatus(position, fontStatus);
			}
			else
			{// 显示进度
				fontStatus.setText(progress);
			}
		}
		else
		{
			fontStatus.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List getItems()
	{
		return items;
	}

	private List items;
	final FontMenuFragment fontMenu;
}
