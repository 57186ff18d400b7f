/*
 * Builds a popup menu anchored to the bottom of a window, with a caller-supplied title and a fixed
 * list of two items, and hands the tapped position to the subclass. The constructor builds
 * everything at once: the view, a MenuAdapter2 over the items and a focusable MenuPopupWindow.
 * MenuItemClickListener2 calls onItemSelected and then dismisses the popup, and MenuKeyListener
 * dismisses it on the back key; mContext and popupWindow are package-visible so these helpers can
 * reach them.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Abstract selection dialog rendered as a PopupWindow.
 * Displays a title bar and a list of selectable items.
 * Subclasses must implement {@link #onItemSelected(int)}.
 */
public abstract class ChoiceDialog {

	private View topDivider;
	private View bottomDivider;
	private ListView listView;
	private MenuAdapter2 adapter;
	Context mContext;
	PopupWindow popupWindow;

	/**
	 * A null context skips init and leaves popupWindow null; showAt then does nothing.
	 */
	public ChoiceDialog(Context context, String title) {
		mContext = context;
		init(title);
	}

	/**
	 * Pressed rows get pressedchangecolor and every other state the same selected color;
	 * ColorStateList picks the first matching row, so the pressed row must come first and the
	 * empty row, which matches everything, last.
	 */
	final  ColorStateList createTextColors(){
		int[] colors = {mContext.getResources().
				getColor(R.color.pressedchangecolor), 
				mContext.getResources().
				getColor(R.color.abc_search_url_text_selected), 
				mContext.getResources().
				getColor(R.color.abc_search_url_text_selected),
				mContext.getResources().
				getColor(R.color.abc_search_url_text_selected),
				mContext.getResources().
				getColor(R.color.abc_search_url_text_selected)};
		int[][] states = new int[5][];
		states[0] = new int[]{android.R.attr.state_pressed};
		states[1] = new int[]{android.R.attr.state_enabled};
		states[2] = new int[]{android.R.attr.state_focused};
		states[3] = new int[]{android.R.attr.state_window_focused};
		states[4] = new int[]{};
		return new ColorStateList(states,colors);
	}

	private void init(String title) {
		if (mContext != null) {
			// The items are fixed and do not depend on the title; onItemSelected receives 0 or 1
			// as the index into this array.
			String items[] = {"拍照", "图库"};
			LayoutInflater layoutinflater = (LayoutInflater) 
					mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutinflater.inflate(R.layout.menu_common_list_view, null);
			view.setBackgroundColor(mContext.getResources().getColor(R.color.common_background));
			TextView textView = ((TextView) view.findViewById(R.id.menu_title));
			textView.setText(title);
			ArrayList arraylist = new ArrayList();
			for (int i = 0; i < items.length; i++) {
				arraylist.add(items[i]);
			}
			textView.setTextColor(mContext.getResources().getColor(R.color.abc_primary_text_material_light));
			topDivider = view.findViewById(R.id.menu_line);
			bottomDivider = view.findViewById(R.id.divider_bottom);
			topDivider.setBackgroundColor(mContext.getResources().getColor(R.color.menu_divider));
			bottomDivider.setBackgroundColor(mContext.getResources().getColor(R.color.menu_divider));
			adapter = new MenuAdapter2(this, arraylist);
			listView = (ListView) view.findViewById(R.id.menu_list_item);
			listView.setDivider(mContext.getResources().getDrawable(R.drawable.share_list_divider));
			listView.setDividerHeight(1);
			listView.setBackgroundColor(mContext.getResources().getColor(R.color.sidebar_background));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new MenuItemClickListener2(this));
			LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.popupwindow_container);
			// The container must be focusable, also in touch mode, for its key listener to receive
			// the back key.
			linearlayout.setFocusable(true);
			linearlayout.setFocusableInTouchMode(true);
			linearlayout.setOnKeyListener(new MenuKeyListener(this));
			// Full width, as tall as its content, and focusable (last argument true) so it takes
			// key input from the window below.
			popupWindow = new MenuPopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.common_menu_animation);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		}
	}

	/**
	 * Called with the tapped row index, before the popup is dismissed.
	 */
	public abstract void onItemSelected(int position);

	/**
	 * Shows the popup at the bottom of the window that holds the given view.
	 *@param view a view of the window to show the popup in
	 *@param y vertical offset
	 */
	public void showAt(View view, int y) {
		// y lifts the popup that many pixels above the bottom edge; x stays 0.
		if (popupWindow != null && view != null)
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, y);
	}
}
