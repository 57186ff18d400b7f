/*
 * Bottom popup fragment listing the sort orders from str_importbooks_order. A touch outside the
 * content panel closes it through TouchDismissListener, while the clickable panel keeps its own
 * touches. Tapping an entry goes to SortItemClickListener, which closes the popup and starts the
 * chosen sort.
 */
package cn.velvinor.scan;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.ScreenUtil;

import java.util.ArrayList;
import com.velvinor.reader.book706741.R;

public class SortPopupDialog extends BaseFragment
{
	private TextView titleView;
	private ListView listView;
	private LinearLayout container;
	private View divider;
	/**
	 * Filled in onCreateView from str_importbooks_order, in array order, before the list adapter
	 * is created.
	 */
	ArrayList sortNames;
	
	final void dismiss()
	{
		closePage();
	}
	
	/**
	 * ColorStateList takes the first matching entry, so a pressed row gets theme_text_common_up
	 * even when it is also enabled. Enabled, focused and window-focused rows get
	 * theme_text_sort_down, and the empty last set matches anything left.
	 */
	final ColorStateList createTextColorList()
	{
		int colors[] = new int[5];
		colors[0] = hostActivity.getResources().getColor(R.color.theme_text_common_up);
		colors[1] = hostActivity.getResources().getColor(R.color.theme_text_sort_down);
		colors[2] = hostActivity.getResources().getColor(R.color.theme_text_sort_down);
		colors[3] = hostActivity.getResources().getColor(R.color.theme_text_sort_down);
		colors[4] = hostActivity.getResources().getColor(R.color.theme_text_sort_down);
		
		int states[][] = new int[5][];
		states[0] = new int[]{android.R.attr.state_pressed};
		states[1] = new int[]{android.R.attr.state_enabled};
		states[2] = new int[]{android.R.attr.state_focused};
		states[3] = new int[]{android.R.attr.state_window_focused};
		states[4] = new int[]{};

		return new ColorStateList(states, colors);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View	view = getHostActivity().getLayoutInflater().inflate(R.layout.sort_popup_dialog, null);
		
		listView = (ListView)view.findViewById(R.id.orderListview);
		
		String[] sortStrings = getHostActivity().getResources().getStringArray(R.array.str_importbooks_order);
		sortNames = new ArrayList();
		for (String sortname : sortStrings){
			sortNames.add(sortname);
		}
		
		view.setOnTouchListener(new TouchDismissListener(this));

		titleView = (TextView)view.findViewById(R.id.title);
		titleView.setTextColor(hostActivity.getResources().getColor(R.color.theme_text_common_up));
		
		this.container = (LinearLayout)view.findViewById(R.id.contentLayout);
		ScreenUtil.init(getHostActivity());  
		// Half the screen height, capped at 350 dp. If half is 960 px and 350 dp converts to 1050
		// px, 960 is used; if it converts to 700 px, 700 is used.
		final int screenheight = ScreenUtil.getScreenHeight()/2;
		final int realHeight;
		if (screenheight > ScreenUtil.dpToPx(350) ) {
			realHeight = ScreenUtil.dpToPx(350);
		} else {
			realHeight = screenheight;
		}
		
		FrameLayout.LayoutParams	layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, realHeight);
		layoutParams.gravity = Gravity.BOTTOM;
		this.container.setLayoutParams(layoutParams);
		this.container.setOrientation(LinearLayout.VERTICAL);
		// The click listener makes the panel clickable, so touches inside it are consumed there
		// and do not reach the root view's dismissing touch listener.
		this.container.setOnClickListener(new ContentClickListener(this));
		this.container.setBackgroundColor(hostActivity.getResources().getColor(R.color.theme_bg_pop));

		divider = view.findViewById(R.id.titleBodySpliteLine);
		divider.setBackgroundColor(hostActivity.getResources().getColor(R.color.theme_bg_pop_division_line));

		listView.setOnItemClickListener(new SortItemClickListener(this));

		int mColor = hostActivity.getResources().getColor(R.color.theme_bg_pop_division_line);
		
		GradientDrawable	mDrawable = new GradientDrawable();
		// List divider drawn as a dashed line in the divider color, with 20 px dashes and 10 px
		// gaps.
		mDrawable.setStroke(-1,mColor, 20, 10);
		mDrawable.setShape(GradientDrawable.LINE);
		listView.setDivider(mDrawable);
		listView.setDividerHeight(1);
		
		// On API levels above Honeycomb, the view is drawn in a software layer, which also renders
		// the dashed divider drawable.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		listView.setAdapter(new SearchOrderAdapter(this));

		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
