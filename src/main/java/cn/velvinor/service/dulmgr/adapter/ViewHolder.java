/*
 * Holds the six child views of one task row, so getView and refreshView can reach them through the
 * row's tag.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.activity.MyTextView;

class ViewHolder {
	ProgressBar progressBar;
	TextView fileNameView;
	TextView totalSizeView;
	TextView progressText;
	MyTextView controlButton;
	MyTextView deleteButton;
}
