/*
 * Lists book actions (ActionInfo items) in a dialog, one text row with an icon per action. getView
 * and isEnabled apply the same status rules. A row that looks disabled is therefore also not
 * clickable, and the two must be changed together. The rules depend on bookStatus: "本机", "import"
 * and "netDisk" books cannot share or use pulic, and import and netDisk books also cannot use
 * accept. Statuses containing "CM" cannot share. All others, including a null status, cannot use
 * "上传".
 */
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
		// The id is the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShelfItemViewHolder holder;
		// Rows are recycled through the holder stored in the view tag, so findViewById runs once
		// per new row.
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
		final ActionInfo action = (ActionInfo) getItem(position);
		holder.item.setText(action.actionText);
		// Uses the default scaled-pixel unit of setTextSize(float).
		holder.item.setTextSize(13);
		// statusCode is used directly as a drawable resource id.
		holder.selectFrame.setImageResource(action.statusCode);
		// Some actions are unavailable for local, imported or net-disk books
		if (action.bookStatus != null
				&& (action.bookStatus.equals("本机") || action.bookStatus.equals("import") || action.bookStatus
						.equals("netDisk"))) {
			if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.share))) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.pulic))) {
				holder.selectFrame.setEnabled(false);
				// Example: for status "import" with text " accept ", once trimmed it equals the
				// accept string, so the row is disabled. The same text with status "本机" falls
				// through and stays enabled.
				holder.item.setEnabled(false);
			} else if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& action.bookStatus.equals("import")) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& action.bookStatus.equals("netDisk")) {
				holder.selectFrame.setEnabled(false);
				holder.item.setEnabled(false);
			} else {
				// Every branch sets enabled explicitly. A recycled row may have been disabled for
				// an earlier item, and would keep that state otherwise.
				holder.selectFrame.setEnabled(true);
				holder.item.setEnabled(true);
			}
		} else {
			// This is a substring match, so any status containing "CM" disables share.
			if (action.bookStatus != null && action.bookStatus.contains("CM")) {
				if (action.actionText != null
						&& action.actionText.trim().equals(
								mContext.getResources().getString(R.string.share))) {
					holder.selectFrame.setEnabled(false);
					holder.item.setEnabled(false);
				} else {
					holder.selectFrame.setEnabled(true);
					holder.item.setEnabled(true);
				}
			} else {
				if (action.actionText != null && action.actionText.trim().equals("上传")) {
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
		// The branches match getView one for one; a change to one must be made in the other.
		final ActionInfo action = (ActionInfo) getItem(position);
		if (action.bookStatus != null
				&& (action.bookStatus.equals("本机") || action.bookStatus.equals("import") || action.bookStatus
						.equals("netDisk"))) {
			if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.share))) {
				return false;
			} else if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.pulic))) {
				return false;
			} else if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& action.bookStatus.equals("import")) {
				return false;
			} else if (action.actionText.trim().equals(
					mContext.getResources().getString(R.string.accept))
					&& action.bookStatus.equals("netDisk")) {
				return false;
			} else {
				return true;
			}
		} else {
			if (action.bookStatus != null && action.bookStatus.contains("CM")) {
				if (action.actionText != null) {
					if (action.actionText.trim().equals(
							mContext.getResources().getString(R.string.share))) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				if (action.actionText != null && action.actionText.trim().equals("上传")) {
					return false;
				} else {
					return true;
				}
			}
		}
	}

}
