/*
 * Writes a font download percentage into the matching list item and refreshes the list; does
 * nothing when no adapter is registered.
 */
package cn.velvinor.iyd.menu;

import java.util.List;

class UpdateProgressRunnable implements Runnable
	{

		UpdateProgressRunnable(FontDownloadListener fontDownloadListener, int progress)
		{
			this.listener = fontDownloadListener;
			this.progress = progress;
		}

		public void run()
		{
			if (DataSetAdapterHolder.getAdapter() == null)
				return;

			// The text always ends in "%", e.g. progress 42 gives "42%", so FontAdapter.getView
			// shows it directly.
			String progressStr = progress + "%";
			List items = DataSetAdapterHolder.getAdapter().getItems();

			if (items != null)
			{
				int count = items.size();
				// 更新对应字体item的进度
				for (int i = 0; i < count; i++)
				{
					FontItem itemx = (FontItem) items.get(i);
					// Only the first item whose name matches the listener's font name is updated.
					if (itemx.name.equals(listener.fontName))
					{
						itemx.progressText = progressStr;
						break;
					}
				}
				// 刷新列表
				DataSetAdapterHolder.notifyDataSetChanged();
			}
		}

		final FontDownloadListener listener;
		final int progress;
	}
