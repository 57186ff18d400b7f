/*
 * Adapts a list of group labels and a parallel list of per-group child lists into an expandable
 * list in which every group and child row carries a checkbox. The constructor builds groupStates
 * and childStates as maps keyed by groupCheckKey and childCheckKey, laid out by the same positions
 * as groups and children. The click listeners flip those maps, call updateGroupState so the
 * subclass hears the new checked-child count through onCheckedCountChanged, and then call
 * notifyDataSetChanged so getGroupView and getChildView rebind the checkboxes from the maps.
 */
package cn.velvinor.scan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.velvinor.reader.book706741.R;

public abstract class CheckableGroupAdapter extends BaseExpandableListAdapter {
	/**
	 * Group labels, cast to String in getGroupView; the size of this list sets how many group
	 * states the constructor creates.
	 */
	private ArrayList groups;
	/**
	 * One ArrayList per group, holding FileInfo items cast in getChildView; children.get(i) must
	 * exist for every index i of groups, since the constructor reads them together.
	 */
	public ArrayList children;
	private Context mContext;

	/**
	 * One map per group position, holding a Boolean under groupCheckKey; listeners read and write
	 * it by index, so its order must match groups.
	 */
	ArrayList groupStates;
	/**
	 * One ArrayList of maps per group, each map holding a Boolean under childCheckKey at the same
	 * index as its child in children.
	 */
	public ArrayList childStates;

	/*
	 * There is a 1-1 mapping between group position and the group state at that
	 * position and also between (group, child) position and the (group, child)
	 * state at that position.
	 */

	public CheckableGroupAdapter(ArrayList groups, ArrayList children,
			Context ctx) {
		this.groups = groups;
		this.children = children;
		mContext = ctx;

		groupStates = new ArrayList();
		childStates = new ArrayList();

		for (int i = 0; i < this.groups.size(); i++) {
			HashMap<String, Object> groupPair = new HashMap<String, Object>();

			// Every row starts unchecked, so the count reported by updateGroupState at the end of
			// the constructor is 0.
			groupPair.put(groupCheckKey, false);

			groupStates.add(groupPair);

			ArrayList<Map<String, Object>> childPair = new ArrayList<Map<String, Object>>();

			for (int j = 0; j < ((ArrayList) this.children.get(i)).size(); j++) {
				Map<String, Object> myHashMap = new HashMap<String, Object>();
				myHashMap.put(childCheckKey, false);

				childPair.add(myHashMap);
			}

			childStates.add(childPair);
		}

		// This runs before a subclass's own field initializers, so an onCheckedCountChanged
		// override sees its fields at default values here.
		updateGroupState();
	}

	/*
	 * This method is needed for binding a StateListDrawable to the CheckBox's
	 * button drawable.
	 */

	private Drawable makeCheckDrawable(Drawable normalDrawable,
			Drawable checkedDrawable) {
		StateListDrawable checkDrawable = new StateListDrawable();

		// The minus sign requires state_checked to be absent, so this entry matches an enabled,
		// unchecked box and the next matches an enabled, checked one; no entry covers a disabled
		// box.
		checkDrawable.addState(new int[] { -android.R.attr.state_checked,
				android.R.attr.state_enabled }, normalDrawable);
		checkDrawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled }, checkedDrawable);

		return checkDrawable;
	}

	/*
	 * Recounts the checked children and passes the count to
	 * onCheckedCountChanged.
	 */

	final void updateGroupState() {
		int count = countCheckedChildren();

		onCheckedCountChanged(count);
	}

	/*
	 * Sets all the groups and children to the given checked state. Useful for
	 * subclass for performing select all operation.
	 */

	public void setAllChecked(boolean check) {
		Iterator iter;
		ArrayList childList;

		// Only the maps change here; a caller must also call updateGroupState and
		// notifyDataSetChanged to refresh the count and the visible checkboxes.
		iter = groupStates.iterator();

		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map<String, Object> groupPair = (Map<String, Object>) iter.next();

			groupPair.put(groupCheckKey, check);
		}

		iter = childStates.iterator();

		while (iter.hasNext()) {
			childList = (ArrayList) iter.next();

			for (Object aChildList : childList) {
				@SuppressWarnings("unchecked")
				Map<String, Object> childPair = (Map<String, Object>) aChildList;

				childPair.put(childCheckKey, check);
			}
		}
	}

	// Subclass can override to know count changed

	public void onCheckedCountChanged(int count) {
	}

	/*
	 * Find out how many items has been checked and then return the count.
	 */

	public int countCheckedChildren() {
		Iterator iter = childStates.iterator();

		int count = 0;

		// Only children are counted, never groups, and a null value counts as unchecked; e.g.
		// groups of 3 and 2 children with 1 and 2 checked give 3.
		while (iter.hasNext()) {
			ArrayList childList = (ArrayList) iter.next();

			for (Object aChildList : childList) {
				Map<String, Object> childPair = (Map<String, Object>) aChildList;
				Boolean checked = (Boolean) childPair.get(childCheckKey);

				if (checked != null && checked)
					++count;
			}
		}

		return count;
	}

	// Subclass can use this method to determine whether all the groups are
	// checked.

	public boolean isAllGroupChecked() {
		// Starting at false makes an empty list return false; otherwise the loop stops at the
		// first unchecked group, so the result is true only when every group is checked.
		boolean mAllChecked = false;
		if (groupStates != null) {
			for (int i = 0; i < groupStates.size(); i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> groupPair = (Map<String, Object>) groupStates
						.get(i);
				mAllChecked = (Boolean) groupPair.get(groupCheckKey);
				if (!mAllChecked) {
					break;
				}
			}
		}
		return mAllChecked;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastRow, View convertView, ViewGroup parent) {

		ChildViewHolder holder;

		// A new row is inflated and wired only when there is no recycled view; a recycled row
		// brings its holder in the tag, so the drawable and background are set once per view.
		if (convertView == null) {
			holder = new ChildViewHolder(this);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.file_list_item, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.cxy_lietubiao);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.cxy_text);
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.cxy_size);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb);

			// This CheckBox has child selection states, thus it needs a
			// StateListDrawable as its button drawable.

			holder.checkBox.setButtonDrawable(makeCheckDrawable(mContext
					.getResources().getDrawable(R.drawable.file_check_off),
					mContext.getResources()
							.getDrawable(R.drawable.file_check_on)));

			holder.container = (FrameLayout) convertView
					.findViewById(R.id.bookItemFrameLayout);
			holder.container.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));

			convertView.setTag(holder);
		} else
			holder = (ChildViewHolder) convertView.getTag();

		FileInfo fileInfo = (FileInfo) (((ArrayList) children.get(groupPosition))
				.get(childPosition));

		String strName = fileInfo.fileName;
		String strSize = fileInfo.fileSize + "";
		String strType = fileInfo.fileName;
		// Keeps the text from the last dot onward, dot included; e.g. "Novel.Part1.TXT" gives
		// ".TXT", which the case-insensitive checks below match to the txt icon.
		strType = strType.substring(strType.lastIndexOf("."), strType.length());
		
		if (strType != null && !strType.trim().equals("")) {
			// Other extensions leave the icon as it is, so a recycled row keeps the icon it showed
			// before.
			if (strType.trim().equalsIgnoreCase(".txt")) {
				holder.icon
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.file_icon_txt));
			} else if (strType.trim().equalsIgnoreCase(".pdf")) {
				holder.icon
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.file_icon_pdf));
			} else if (strType.trim().equalsIgnoreCase(".epub")) {
				holder.icon
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.file_icon_epub));
			} else if (strType.trim().equalsIgnoreCase(".umd")) {
				holder.icon
						.setImageDrawable(mContext.getResources().getDrawable(
								R.drawable.file_icon_umd));
			}
		}

		holder.nameView.setText(strName);
		holder.sizeView.setText(strSize);
		// Rebinding from childStates on every call is what makes the listeners' changes appear
		// after notifyDataSetChanged.
		holder.checkBox.setChecked((Boolean) ((Map) ((ArrayList) childStates
				.get(groupPosition)).get(childPosition)).get(childCheckKey));

		holder.checkBox
				.setOnClickListener(new ChildCheckClickListener(this, groupPosition, childPosition));

		holder.container
				.setOnClickListener(new ChildRowClickListener(this, groupPosition, childPosition));

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) children.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder;

		if (convertView == null) {
			holder = new GroupViewHolder(this);

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.import_group_item, null);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.cxyGroupImageView);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.cxyGroupText);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cbGroup);
			// This CheckBox has groups selection states, thus it needs a
			// StateListDrawable as its button drawable.
			holder.checkBox.setButtonDrawable(makeCheckDrawable(mContext
					.getResources().getDrawable(R.drawable.file_check_off),
					mContext.getResources()
							.getDrawable(R.drawable.file_check_on)));

			holder.container = (FrameLayout) convertView
					.findViewById(R.id.importGroupFrameLayout);
			holder.container.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));

			convertView.setTag(holder);
		} else
			holder = (GroupViewHolder) convertView.getTag();

		String strName = (String) getGroup(groupPosition);
		// Drops the first character before upper-casing, e.g. "/books" shows as "BOOKS", so each
		// label needs at least one character.
		strName = strName.substring(1);
		holder.titleView.setTextSize(22);
		holder.titleView.setText(strName.toUpperCase());
		holder.checkBox.setChecked((Boolean) ((Map) groupStates
				.get(groupPosition)).get(groupCheckKey));
		holder.checkBox
				.setOnClickListener(new GroupCheckClickListener(this, groupPosition));

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Called by ChildRowClickListener when a child row's container is tapped, with that row's
	 * group and child positions.
	 */
	public abstract void onChildRowClicked(int groupPosition, int childPosition);

	// This key is used to retrieve Group Checkbox state form a HashMap.
	public final String groupCheckKey = "Group CheckBox";

	// This key is used to retrieve Child Checkbox state form a HashMap.
	public final String childCheckKey = "Child CheckBox";
}
