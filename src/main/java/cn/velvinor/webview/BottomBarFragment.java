/*
 * Builds a horizontal bottom bar from the JSON config string that the WebPageHost supplies.
 * "screenType" chooses the "tabs" or the "buttons" array, and a close item is appended after those
 * entries when parsing succeeds. onCreateView parses the config and runs loadItems. It then builds
 * the per-index lists of backgrounds, icons, texts and views, so index i refers to the same entry
 * everywhere. A click goes through TabClickListener to onItemClicked, which calls selectItem and
 * then runs a script function or installs a submenu, depending on the button's "type". selectItem
 * restyles every item and reports tab switches to the PageSelectListener. For the close item it
 * either shows CloseConfirmPopup or calls host.onPagesReady.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

public class BottomBarFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for MenuClickListener, which lifts its popup by 50 * density pixels.
		density = getHostActivity().getResources().getDisplayMetrics().density;
		// Keys are read in order, and the first missing or mistyped key throws; e.g. a config
		// without "closeConf" keeps config and screenType but leaves closeConfirm false and
		// closeText null.
		try {
	    	config = new JSONObject(host.getJsonString());
	    	screenType = config.getString("screenType");
	    	closeConfirm = config.getBoolean("closeConf");
	    	closeText = config.getString("closeStr");	    	
				
	    } catch (Exception e) {
			e.printStackTrace();
		}
		
		View result = null;
		// config stays null when the host string fails to parse, and returning a null view then
		// shows no bar.
		if (config == null || config.toString().contentEquals("") || config.toString().contentEquals("null")) {
			return result;
		}
		
		// Order matters: every loader below sizes itself by items, and buildBar reads the
		// backgrounds, icons and texts those loaders produce.
		loadItems();
		result = getHostActivity().getLayoutInflater().inflate(R.layout.webview_bottom_bar, null);
		barLayout = (LinearLayout) result.findViewById(R.id.webview_bottom_bar_layout);
		itemViews = new ArrayList<LinearLayout>();
		labelViews = new ArrayList<TextView>();	
		iconViews = new ArrayList<ImageView>();
		createItemBackgrounds();
		loadIcons();
		loadPlainIcons();
		loadTexts();
		buildBar(getHostActivity());
		bindClickListeners(getHostActivity());
		// With only the close item there is nothing to preselect; otherwise index
		// host.getPageCount() is selected, and if that equals the last index selectItem runs the
		// close handling just as a click would.
		if (items.size() != 1) {
			selectItem(host.getPageCount(), getHostActivity());
		}		
		return result;
	}

	private List plainIcons;

	private List labelViews;

	private List itemIcons;

	/**
	 * One selector per item plus one spare, indexed like items.
	 */
	private List itemBackgrounds;

	private LinearLayout barLayout;

	/**
	 * itemViews, iconViews and labelViews get one entry per item from buildBar, so index i means
	 * the same entry in each.
	 */
	private List itemViews;

	/**
	 * BarItem entries from loadItems, with the close item last.
	 */
	private ArrayList items;

	private List iconViews;

	private List itemTexts;

	public BottomBarFragment() {
		
	}
			
	/**
	 * Sets host and tabListener, which onCreateView and selectItem dereference; the no-arg
	 * constructor leaves both null.
	 */
	public BottomBarFragment(WebPageHost host, PageSelectListener listener) {
		this.host = host;
		this.tabListener = listener;
	}
	
	/**
	 * Selects the item, then acts on buttons[position] by its "type". For the close item, position
	 * equals the buttons length, so getJSONObject throws and the catch returns without showing
	 * progress; in tab mode a missing "buttons" key ends the same way.
	 */
	final void onItemClicked(int position) {
		selectItem(position, getHostActivity());
		try {
			JSONObject btn = config.getJSONArray("buttons").getJSONObject(position);
			String type = btn.getString("type");
			if (type.contentEquals("button")) {
				String jsFunc = btn.getString("jsFunc");
				if (BookManager.isAvailable()) {
					// E.g. jsFunc "share" runs "javascript:share()"; when BookManager is
					// unavailable a toast is shown and the method returns before progress is
					// shown.
					host.runScript("javascript:" + jsFunc + "()");
				} else {
					CustomToast.makeTextFromRes(R.string.book_manager_not_avalable, Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (type.contentEquals("menu")) {
				JSONArray subMenu = btn.getJSONArray("submenu");
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> js = new ArrayList<String>();
				for (int i = 0; i < subMenu.length(); i++) {
					JSONObject sub = subMenu.getJSONObject(i);
					names.add(sub.getString("name"));
					js.add(sub.getString("jsFunc"));
				}
				View item = (View) itemViews.get(position);
				// This replaces the item's TabClickListener, so this click only installs the menu
				// and later clicks open it instead of reaching onItemClicked.
				item.setOnClickListener(new MenuClickListener(this, names, js));					
			}
			// Reached after a script run, a menu setup or any other type.
			host.setProgressVisible(true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String screenType = "";
	private boolean closeConfirm = false;
	/**
	 * Adds one vertical LinearLayout per item, each followed by a divider. Each branch adds one
	 * entry to iconViews and one to labelViews, keeping them index-aligned with itemViews for
	 * selectItem. An item with no icon and an empty text still adds an entry to both lists.
	 */
	private void buildBar(Activity  act) {
		
    	// Bar height is 50 dp, e.g. 100 px at density 2.0; dividers take 90% of it, here 90 px.
    	final int heightPX = (int) (act.getResources().getDisplayMetrics().density * 50);
    	barLayout.setOrientation(LinearLayout.HORIZONTAL);
    	barLayout.setBackgroundResource(R.drawable.webview_bottom_bg);
    	LinearLayout.LayoutParams barViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightPX, 1);
    	barViewParams.gravity = Gravity.CENTER;
    	final double scale = 0.9;
		final LinearLayout.LayoutParams verticalBarParams = new LinearLayout.LayoutParams(1, (int)((heightPX * scale)));
		verticalBarParams.gravity = Gravity.CENTER;
    	for (int i = 0, length = items.size(); i < length; i ++) {
			LinearLayout item = new LinearLayout(act);
			itemViews.add(item);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			// Integer width for the inner views, e.g. width 720 with 4 items gives (720 - 4 + 2) /
			// 4 = 179; the items themselves share the bar by weight 1.
			int itemSideLength = (UserPrefs.getDisplayWidth() - items.size() + 2) / items.size();
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSideLength, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The view id equals the item's index.
			item.setId(i);
			// Uses the fixed close drawable rather than itemIcons; its TextView is kept in
			// labelViews but not added to the layout.
			if (i == length - 1) {// the last item is the close button
				((LinearLayout) itemViews.get(i)).setBackgroundDrawable(((Drawable)itemBackgrounds.get(i)));
				ImageView icon = new ImageView(act);
				icon.setPadding(0, 0, 0, 0);
				icon.setImageDrawable(getHostActivity().getResources().getDrawable(R.drawable.webview_close_status));
				item.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				iconViews.add(icon);
				TextView text = new TextView(act);
				labelViews.add(text);
			} else if (iconAt(i) != null && textAt(i) != null && !textAt(i).contentEquals("")) {// icon and text
				ImageView icon = new ImageView(act);
				icon.setPadding(0, 10, 0, 0);
				icon.setImageDrawable(iconAt(i));
				item.addView(icon, itemParams);
				
				iconViews.add(icon);
				TextView text = new TextView(act);
				text.setPadding(0, 0, 0, 10);
				text.setText(textAt(i));
				text.setTextColor(createTextColors()); 
				text.setTextSize(12);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				item.addView(text, itemParams);
				
				labelViews.add(text);
			} else if (iconAt(i) != null) {
				ImageView icon = new ImageView(act);
				icon.setPadding(0, 0, 0, 0);
				icon.setImageDrawable(iconAt(i));
				item.addView(icon, itemParams);
				item.setClickable(false);
				iconViews.add(icon);
				TextView text = new TextView(act);
				labelViews.add(text);
			} else {
				// No icon: the ImageView is listed to keep indexes aligned but is not attached, so
				// only the label shows.
				ImageView icon = new ImageView(act);
				iconViews.add(icon);
				TextView text = new TextView(act);
				text.setPadding(0, 0, 0, 0);
				text.setText(textAt(i));
				text.setTextColor(createTextColors()); 
				text.setTextSize(12);
				text.setGravity(Gravity.CENTER_HORIZONTAL);
				item.addView(text, itemParams);
				
				labelViews.add(text);
			}			
			// 加入
			barLayout.addView(item, barViewParams);
			// A divider follows every item, the last one included.
			ImageView line = new ImageView(act);
			line.setBackgroundResource(R.drawable.webview_item_hborder);
			barLayout.addView(line, verticalBarParams);
		}
    }
	
	/**
	 * Null for a missing list or an out-of-range index, which buildBar treats as no icon.
	 */
	private Drawable iconAt(int position) {
		if (itemIcons != null && position >= 0 && position < itemIcons.size()) {
			return (Drawable) itemIcons.get(position);
		}
		
		return null;
	}
	
	private String textAt(int position) {
		if (itemTexts != null && position >= 0 && position < itemTexts.size()) {
			return (String) itemTexts.get(position);
		}
		
		return null;
	}

	// 代码中动态生成selector
	private StateListDrawable createBackgroundSelector() {
		// StateListDrawable uses the first matching state in insertion order, so pressed wins over
		// focused, disabled and selected, which share one drawable; the empty set is the fallback.
		// Each call makes a new instance, so every item view gets its own.
		StateListDrawable stateListDrawable = new StateListDrawable();
	    Drawable normal = getHostActivity().getResources().getDrawable(R.drawable.webview_item_bg);
	    Drawable select = getHostActivity().getResources().getDrawable(R.drawable.webview_select_bottom_bg);
	    Drawable disabled = getHostActivity().getResources().getDrawable(R.drawable.webview_select_bottom_bg);
	    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, select);
	    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, disabled);
	    stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
	    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, disabled);
	    stateListDrawable.addState(new int[]{}, normal);
	    return stateListDrawable;
	}
	
	public StateListDrawable createIconSelector() {
		// Both entries use the close drawable; the first matches only when the view is pressed and
		// enabled together.
		StateListDrawable stateListDrawable = new StateListDrawable();
	    Drawable select = getHostActivity().getResources().getDrawable(R.drawable.webview_close_status);
	    Drawable normal = getHostActivity().getResources().getDrawable(R.drawable.webview_close_status);
	    stateListDrawable.addState(new int[]{
	    		android.R.attr.state_pressed
	    		, android.R.attr.state_enabled
	    		}, select);
	    stateListDrawable.addState(new int[]{}, normal);
	    return stateListDrawable;
	}
	
	/**
	 * Resolves each item's icon, with null where the id is not positive.
	 */
	private List loadPlainIcons() {
		plainIcons = new ArrayList();
		for (int i = 0; i < items.size(); i ++) {
			if (((BarItem) items.get(i)).icon > 0) {
				plainIcons.add(getHostActivity().getResources().getDrawable(((BarItem) items.get(i)).icon));
			} else {
				plainIcons.add(null);
			}
		}
		return plainIcons;
	}
	
	private void createItemBackgrounds() {
		try {
			int num = items.size();
			itemBackgrounds = new ArrayList();
			// Builds items.size() + 1 selectors; an exception is printed and leaves the entries
			// built so far.
			for (int i = 0; i < num + 1; i ++) {
				itemBackgrounds.add(createBackgroundSelector());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadIcons() {
		int num = items.size();
		itemIcons = new ArrayList();
		for (int i = 0; i < num; i ++) {
			if (((BarItem) items.get(i)).icon > 0) {
				itemIcons.add(getHostActivity().getResources().getDrawable(((BarItem) items.get(i)).icon));
			} else {
				itemIcons.add(null);
			}
		}
		
	}
	
	private void loadTexts() {
		itemTexts = new ArrayList();
		for (int i = 0; i < items.size(); i ++) {
			itemTexts.add(((BarItem) items.get(i)).text);
		}
	}
	
	private void loadItems() {
		items = new ArrayList<BarItem>();
		try {
			JSONArray buttons = null;
			// Any other screenType leaves buttons null, so only the close item is added.
			if (screenType.contentEquals("tab")) {
				buttons = config.getJSONArray("tabs");
			} else if (screenType.contentEquals("button")) {
				buttons = config.getJSONArray("buttons");
			}
			
			int num = 0;
			if (buttons != null) {
				num = buttons.length();
			}
			for (int i = 0; i < num; i ++) {
				JSONObject btn = buttons.getJSONObject(i);
				BarItem item = new BarItem(this);
				item.text = btn.getString("name");
				// -1 makes loadIcons store null, so configured entries render as text only in
				// buildBar.
				item.icon = -1;
				items.add(item);
			}
			//加入关闭
			BarItem item = new BarItem(this);
			item.text = null;
			item.icon = R.drawable.webview_close_status;
			items.add(item);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	private ColorStateList createTextColors() {
		ColorStateList colorList;
		int[] colors = new int[] {
				getHostActivity().getResources().getColor(R.color.webview_tab_press)
	    		, getHostActivity().getResources().getColor(R.color.webview_tab_focused) 
	    		, getHostActivity().getResources().getColor(R.color.webview_tab_press)
	    		, getHostActivity().getResources().getColor(R.color.webview_tab_press)
	    		, getHostActivity().getResources().getColor(R.color.webview_tab_focused)
	    		};
		// The first matching row wins: an enabled, unpressed label matches the second row and gets
		// webview_tab_focused, and a pressed one gets webview_tab_press.
		int[][] states = new int[][] {
			new int[]{android.R.attr.state_pressed},
			new int[]{android.R.attr.state_enabled},
			new int[]{android.R.attr.state_focused},
			new int[]{android.R.attr.state_selected},
			new int[]{}
		};
		colorList = new ColorStateList(states, colors);
		return colorList;
	}
	
	/**
	 * Restyles every item: the selected one gets its selector and state colors; every other item
	 * gets its selector, the close-status icon and a white label.
	 */
	public void selectItem(int position, Context context) {
		for (int i = 0; i < items.size(); i ++) {
			if (position == i) {
				((LinearLayout) itemViews.get(i)).setBackgroundDrawable(((Drawable)itemBackgrounds.get(i)));
				if (labelViews.get(i) != null) {
					((TextView)labelViews.get(i)).setTextColor(createTextColors());
				}
				// Selecting the close item asks first when closeConf was true, and otherwise calls
				// host.onPagesReady at once.
				if (position == items.size() - 1) {
					((ImageView)iconViews.get(i)).setImageDrawable(createIconSelector());
					if (closeConfirm) {
						(new CloseConfirmPopup(this)).show();
					} else {
						host.onPagesReady();
					}
				} else {
					// Tab mode gives the item the selected background and reports index i to
					// tabListener; button mode does nothing more here.
					if (screenType.contentEquals("tab")) {
						((LinearLayout) itemViews.get(position)).setBackgroundResource(R.drawable.webview_select_bottom_bg);
						if (iconViews.get(i) != null) {
							((ImageView)iconViews.get(i)).setImageDrawable(createIconSelector());
						}
						if (labelViews.get(i) != null) {
							((TextView)labelViews.get(i)).setTextColor(createTextColors());
						}
						tabListener.onPageSelected(i);
					} else if (screenType.contentEquals("button")) {
						
					}
				}								
			} else {
				((LinearLayout) itemViews.get(i)).setBackgroundDrawable(((Drawable)itemBackgrounds.get(i)));
				if (iconViews.get(i) != null) {
					((ImageView)iconViews.get(i)).setImageDrawable(createIconSelector());
				}
				if (labelViews.get(i) != null) {
					((TextView)labelViews.get(i)).setTextColor(Color.WHITE);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	WebPageHost  host;
	private PageSelectListener tabListener;
	private JSONObject config;
	
	/**
	 * Message shown by CloseConfirmPopup, read from "closeStr".
	 */
	String closeText;
	float density;

	/**
	 * Every item, the close item included, is bound to onItemClicked with its own index.
	 */
	private void bindClickListeners(Context context) {
		for (int i = 0; i < itemViews.size(); i ++) {
			
			((LinearLayout) itemViews.get(i)).setOnClickListener(new TabClickListener(this, i));
		}
	}	
}
