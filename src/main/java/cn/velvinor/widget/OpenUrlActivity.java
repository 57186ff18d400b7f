/*
 * Launches MainTab on tab 0 with a book id taken from the incoming link's path, then closes; with
 * no id it only closes.
 */
package cn.velvinor.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Handle url to open activities.
 * 
 */
public class OpenUrlActivity extends Activity {
	private String bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String[] parts = getIntent().getData().getPath().split("/");
			// Path "/book/42/detail" splits to "", "book", "42", "detail", giving "42". Split
			// drops trailing empty parts. A path with fewer than two parts, or null data, throws
			// and leaves bookId null.
			bookId = parts[parts.length - 2];

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bookId == null) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(OpenUrlActivity.this, MainTab.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("TAG_TAB", 0);
			intent.putExtra("bookid", bookId);
			startActivity(intent);
			finish();
		}
	}
}
