package cn.velvinor.ui.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.bookcity.ActionInfo;

import java.util.ArrayList;

/**
 * Adapter for a book's action menu. It greys out and disables actions that do not apply to the
 * book's status.
 */
public class ShelfItemAdapter extends BaseAdapter {
	private ArrayList items;
	private Context mContext;
	private String url;

	public ShelfItemAdapter(ArrayList items, Context mContext, String url) {
		this.items = items;
		this.mContext = mContext;
		this.url = url;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShelfItemViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.setting_list_dialog_item, null);
			holder = new ShelfItemViewHolder(this);
			holder.item = (TextView) convertView
					.findViewById(R.id.setting_item_text);
			holder.selectFrame = (ImageView) convertView
					.findViewById(R.id.setting_item_img);
			convertView.setTag(holder);

		} else {
			holder = (ShelfItemViewHolder) convertView.getTag();
		}
		final ActionInfo obj = (ActionInfo) getItem(position);
		holder.item.setText(obj.actionText);
		holder.item.setTextSize(13);
		holder.selectFrame.setImageResource(obj.statusCode);
		// Some actions are unavailable for local, imported or net-disk books
		if (obj.bookStatus != null
				&& (obj.bookStatus.equals("本机") || obj.bookStatus.equals("import") || obj.bookStatus
						.equals("netDisk"))) {
			if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.share))) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.pulic))) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& obj.bookStatus.equals("import")) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& obj.bookStatus.equals("netDisk")) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else {
				holder.selectFrame.setEnabled(true);
				holder.item.setEnabled(true);
			}
		} else {
			// Here actionText is null-checked, whereas the branch above would throw on a null
			// actionText.
			if (obj.bookStatus != null && obj.bookStatus.contains("CM")) {
				if (obj.actionText != null
						&& obj.actionText.trim().equals(
								mContext.getResources().getString(R.string.share))) {
					holder.selectFrame.setEnabled(false);
					holder.item.setEnabled(false);
				} else {
					holder.selectFrame.setEnabled(true);
					holder.item.setEnabled(true);
				}
			} else {
				if (obj.actionText != null && obj.actionText.trim().equals("上传")) {
					holder.selectFrame.setEnabled(false);
					holder.item.setEnabled(false);
				} else {
					holder.selectFrame.setEnabled(true);
					holder.item.setEnabled(true);
				}
			}
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		final ActionInfo obj = (ActionInfo) getItem(position);
		if (obj.bookStatus != null
				&& (obj.bookStatus.equals("本机") || obj.bookStatus.equals("import") || obj.bookStatus
						.equals("netDisk"))) {
			if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.share))) {
				return false;
			} else if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.pulic))) {
				return false;
			} else if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& obj.bookStatus.equals("import")) {
				return false;
			} else if (obj.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& obj.bookStatus.equals("netDisk")) {
				return false;
			} else {
				return true;
			}
		} else {
			if (obj.bookStatus != null && obj.bookStatus.contains("CM")) {
				if (obj.actionText != null) {
					if (obj.actionText.trim().equals(
							mContext.getResources().getString(R.string.share))) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				if (obj.actionText != null && obj.actionText.trim().equals("上传")) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

}
