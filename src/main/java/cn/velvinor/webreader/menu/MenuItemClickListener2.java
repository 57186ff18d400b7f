/*
 * Maps taps on the error-type list to reports. Rows 0 to 3 report the menuKeys entry of the same
 * index with empty text, while row 4 switches the dialog to free-text entry.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener2 implements AdapterView.OnItemClickListener {
	final FontSettingsDialog dialog;
	final String menuKeys[];

	MenuItemClickListener2(FontSettingsDialog fontsettingsdialog,
			String as[]) {
		dialog = fontsettingsdialog;
		menuKeys = as;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		switch (i) {
		case 0: 
			dialog.reportError(menuKeys[0], "");
			break;

		case 1: 
			dialog.reportError(menuKeys[1], "");
			break;

		case 2: 
			dialog.reportError(menuKeys[2], "");
			break;

		case 3:
			dialog.reportError(menuKeys[3], "");
			break;

		case 4:
			// Titles the page "other error", hides the list and shows the input, whose text
			// FontTipsClickListener later reports under menuKeys[3].
			dialog.titleView.setText("其它报错");
			dialog.listView.setVisibility(View.GONE);
			dialog.inputEdit.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
