package cn.velvinor.service.dulmgr.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvinor.service.dulmgr.adapter.TaskAdapter;
import cn.velvinor.service.dulmgr.dao.DownloadTaskDao;
import cn.velvinor.service.dulmgr.util.MessageStrings;
import cn.velvinor.service.dulmgr.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载管理列表: 显示 displayInList 为 21 的任务, 任务表变化时刷新
 */
public class DulMgrActivity extends Activity {

	/**
	 * The adapter holds this same list object, so loadTasks refills it in place and never replaces
	 * it.
	 */
	List taskList = new ArrayList();
	private TaskAdapter adapter;
	private ContentObserver observer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "dulmgr_activity"));
		ListView listView = (ListView) findViewById(ResourceUtil.getId(this, "lv_download_task"));
		View closeButton = findViewById(ResourceUtil.getId(this, "btn_close"));
		if (closeButton != null) {
			closeButton.setOnClickListener(new CloseClickListener(this));
		}
		loadTasks();
		adapter = new TaskAdapter(this, taskList, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		// Runs on the main thread's handler and reloads on every task table change. onDestroy
		// unregisters it.
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				loadTasks();
				adapter.notifyDataSetChanged();
			}
		};
		getContentResolver().registerContentObserver(DownloadTaskDao.uri, false, observer);
	}

	private void loadTasks() {
		List tasks = DownloadTaskDao.getInstance(this).getTasksDisplayedInList();
		taskList.clear();
		if (tasks != null) {
			taskList.addAll(tasks);
			// Uses the tasks' natural order.
			Collections.sort(taskList);
		}
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(observer);
		super.onDestroy();
	}

	public static Intent getOpenFileIntent(File file) {
		String name = file.getName();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		return intent;
	}

	void openFile(File file) {
		try {
			startActivity(getOpenFileIntent(file));
		} catch (ActivityNotFoundException e) {
			// No app can open the file: shows message 1003.
			Toast.makeText(this, MessageStrings.getStr(1003), Toast.LENGTH_SHORT).show();
		}
	}
}
