package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.ui.member.ShelfItemAdapter;

import java.util.ArrayList;

/**
 * The shelf's action grid adapter: the member shelf's ShelfItemAdapter (icon and text per action,
 * actions that do not apply to the book greyed out).
 */
public class SourceListAdapter extends ShelfItemAdapter {

	public SourceListAdapter(ArrayList items, Context context, String url) {
		// Adds no behaviour; all three arguments go straight to ShelfItemAdapter.
		super(items, context, url);
	}
}
