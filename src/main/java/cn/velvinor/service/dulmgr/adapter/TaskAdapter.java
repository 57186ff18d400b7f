/*
 * Feeds a ListView of download tasks. getView inflates or reuses a row, keeps its child views in a
 * ViewHolder stored as the row's tag, and fills in size, name, progress and a control button. The
 * task's type and state choose the button's label and listener. refreshView repaints one on-screen
 * row in place, so a click can update just that row. Row listeners call back into startDownload,
 * which runs the add on a DownloadThread, or use the shared downloadManager directly to pause and
 * delete. The adapter keeps the caller's list reference and reads it by index, so its order must
 * match the list view's positions.
 */
package cn.velvinor.service.dulmgr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.dulmgr.activity.MyTextView;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.util.MessageStrings;
import cn.velvinor.service.dulmgr.util.ResourceUtil;

import java.util.List;

/**
 * 下载队列适配器
 */
public class TaskAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list whose entries are cast to DownloadTask when read; a null entry is not drawn but
	 * reported through notifyTaskState.
	 */
	private List taskList;	
	private ListView listView;
	/**
	 * Package-private so the row listeners and DownloadThread reach the same manager instance for
	 * pause, delete, add and getTaskCallback.
	 */
	DownloadManager downloadManager;
	public TaskAdapter(Context context, List taskList,ListView listview) {
		this.context = context;
		this.taskList = taskList;
		this.listView=listview;
		this.downloadManager = DownloadManager.getInstance(context);
	}
	


	/**
	 * Repaints the row for an adapter position only while it is on screen. getChildAt takes an
	 * index among visible children, so position 12 with first visible position 10 reads child 2.
	 * An off-screen row yields null and is skipped; getView draws it when it scrolls in.
	 */
	public void refreshView(int position) {
		ViewHolder holder;
		int firstPosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(position
					- firstPosition);
			if (view != null) {
				holder = (ViewHolder) view.getTag();
				
				// Looks the child views up again from the row and stores them into the tag's
				// holder before using them.
				holder.fileNameView = (TextView) view
						.findViewById(ResourceUtil.getId(context, "fileName"));
				holder.totalSizeView = (TextView) view
						.findViewById(ResourceUtil.getId(context, "totalSize"));
				holder.deleteButton = (MyTextView) view
						.findViewById(ResourceUtil.getId(context,"btn_download_delete"));
				holder.controlButton = (MyTextView) view
						.findViewById(ResourceUtil.getId(context,"btn_download_control"));
				holder.progressBar = (ProgressBar) view
						.findViewById(ResourceUtil.getId(context, "download_progress"));
				holder.progressText = (TextView) view
				.findViewById(ResourceUtil.getId(context, "tv_progress"));


				// Indexed by adapter position, not by child index, so the list and the on-screen
				// order must agree.
				DownloadTask task = (DownloadTask) taskList.get(position);
				if (task == null) {
					DownloadManager.getInstance(context).notifyTaskState(true, 56, null);
				}else {
				// Integer division gives whole kilobytes: 1536 bytes shows as 1KB, and anything
				// under 1024 bytes shows as 0KB.
				holder.totalSizeView.setText(new StringBuilder(String.valueOf(task
										.getTotalSize() / 1024)).append("KB")
						.toString());
				
				// The title is shown when judgeString accepts it; otherwise the file name is
				// shown.
				if(MessageStrings.judgeString(task.getTitle())){
					holder.fileNameView.setText(task.getTitle());
				}else{
					holder.fileNameView.setText(task.getFileName());
				}
				long done = task.getDownloadedSize();
				long total = task.getTotalSize();
				int Progress = 0;
				// Multiplies in long before the int cast: 300 of 1200 bytes gives 30000 / 1200 =
				// 25. A total of 0 leaves the value at 0 instead of dividing by zero.
				if(total!=0)
				  Progress = (int) (done * 100 / total);
				int state = task.getState();
				int type=task.getType();
				// Uses the same state table as getView, but the buttons here get
				// ContinueClickListener, RetryClickListener and PauseClickListener instead of
				// getView's Start, Download and PauseLog listeners.
				if(10==type){
					switch (state) {
					case 130:
						holder.progressBar.setVisibility(View.GONE);
						holder.progressText.setVisibility(View.GONE);
						holder.controlButton.setVisibility(View.INVISIBLE);
						break;
					case 56:
						holder.controlButton.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(Progress);
						holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
						// States 56 and 132 share label string 1033 and differ only in the
						// listener they bind.
						holder.controlButton.setText(MessageStrings.getStr(1033));
						holder.controlButton.setOnClickListener(new ContinueClickListener(this,task, position));
					break;
					case 132:
						holder.controlButton.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(Progress);
						holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
						holder.controlButton.setText(MessageStrings.getStr(1033));
						holder.controlButton.setOnClickListener(new RetryClickListener(this,task,position));
						break;
					case 128:
					case 131:
					case 133:
						holder.controlButton.setVisibility(View.VISIBLE);
						holder.progressBar.setProgress(Progress);
						holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
						// States 128, 131 and 133 share label string 1042 and a pause action.
						holder.controlButton.setText(MessageStrings.getStr(1042));
						holder.controlButton.setOnClickListener(new PauseClickListener(this,task,position));
						break;
					default:
						holder.controlButton.setVisibility(View.GONE);
						break;
					}
				}else if(11==type){
					// Type-11 rows never offer a control button: INVISIBLE keeps its space, while
					// the default branch below removes it with GONE.
					holder.controlButton.setVisibility(View.INVISIBLE);
					switch (state) {
					case 134:
						holder.progressBar.setVisibility(View.GONE);
						holder.progressText.setVisibility(View.GONE);
						break;
					case 129:
					case 131:
					case 133:
						holder.progressBar.setProgress(Progress);
						holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
						break;

					default:
						holder.controlButton.setVisibility(View.GONE);
						break;
					}	
					
				}
				
			}
			}
		
	}
	
	
	/**
	 * A null task is reported with the same notifyTaskState arguments used for a null list entry.
	 * Otherwise a new DownloadThread performs the add, so the caller's refreshView runs before the
	 * add has necessarily finished.
	 */
	public void startDownload(DownloadTask task) {

		if (task == null) {
			downloadManager.notifyTaskState(true, 56, null);
		} else {
			new DownloadThread(this, task).start();
		}
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever entries are inserted or removed
		// ahead of a row.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Only a RelativeLayout convertView is reused, with its holder taken from the tag;
		// anything else causes a fresh inflate of dulmgr_adapter_task and a new holder.
		if (convertView != null && convertView instanceof RelativeLayout) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(context, ResourceUtil.getLayoutId(context, "dulmgr_adapter_task"), null);
			holder.fileNameView = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "fileName"));
			holder.totalSizeView = (TextView) convertView
					.findViewById(ResourceUtil.getId(context, "totalSize"));
			holder.deleteButton = (MyTextView) convertView
					.findViewById(ResourceUtil.getId(context, "btn_download_delete"));
			holder.controlButton = (MyTextView) convertView
					.findViewById(ResourceUtil.getId(context, "btn_download_control"));
			holder.progressBar = (ProgressBar) convertView
					.findViewById(ResourceUtil.getId(context, "download_progress"));
			holder.progressText = (TextView)convertView
			.findViewById(ResourceUtil.getId(context, "tv_progress"));
			// Storing the holder as the tag lets both the reuse branch above and refreshView find
			// the child views without searching again.
			convertView.setTag(holder);
		}
		
		DownloadTask task = (DownloadTask) taskList.get(position);
		if (task == null) {
			DownloadManager.getInstance(context).notifyTaskState(true, 56, null);
		}else {

		    holder.totalSizeView.setText(new StringBuilder(String.valueOf(task
				    .getTotalSize() / 1024)).append("KB").toString());
		    if(MessageStrings.judgeString(task.getTitle())){
		    	holder.fileNameView.setText(task.getTitle());
		    }else{
				holder.fileNameView.setText(task.getFileName());
		    }
			long done = task.getDownloadedSize();
			long total = task.getTotalSize();
			int Progress = 0;
			if(total!=0){
				Progress = (int) (done * 100 / total);
			}
			int state = task.getState();
			int type=task.getType();
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.VISIBLE);
			if(10==type){
				switch (state) {
				// Progress views are set to GONE here; they are made VISIBLE again before the
				// switch, so a recycled row shows them for other states.
				case 130:
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					holder.controlButton.setVisibility(View.INVISIBLE);
					break;
				case 56:
					holder.controlButton.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(Progress);
					holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
					holder.controlButton.setText(MessageStrings.getStr(1033));
					// State 56 binds StartClickListener and state 132 binds DownloadClickListener;
					// both start the task and redraw the row.
					holder.controlButton.setOnClickListener(new StartClickListener(this,task,position));
					break;
				case 132:	
				    holder.controlButton.setVisibility(View.VISIBLE);
				    holder.progressBar.setProgress(Progress);
				    holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
					holder.controlButton.setText(MessageStrings.getStr(1033));
					holder.controlButton.setOnClickListener(new DownloadClickListener(this,task, position));
					break;
				case 128:
				case 131:
				case 133:
					holder.controlButton.setVisibility(View.VISIBLE);
					holder.progressBar.setProgress(Progress);
					holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
					holder.controlButton.setText(MessageStrings.getStr(1042));
					// Running type-10 states get the logging pause listener here, while
					// refreshView binds the plain PauseClickListener for the same states.
					holder.controlButton.setOnClickListener(new PauseLogClickListener(this,task,position));
					break;
				default:
					holder.controlButton.setVisibility(View.GONE);
					break;
				}
				
			}else if(11==type){
				// Type-11 rows only show progress: state 134 hides it, while states 129, 131 and
				// 133 update the bar and percent text.
				holder.controlButton.setVisibility(View.INVISIBLE);
				switch (state) {
				case 134:
					holder.progressBar.setVisibility(View.GONE);
					holder.progressText.setVisibility(View.GONE);
					break;
				case 129:
				case 131:
				case 133:
					holder.progressBar.setProgress(Progress);
					holder.progressText.setText(new StringBuilder(String.valueOf(Progress)).append("%").toString());
					break;

				default:
					holder.controlButton.setVisibility(View.GONE);
					break;
				}	
				
			}
			
			
			// The delete button is labelled and rebound for every non-null task, whatever its type
			// or state.
			holder.deleteButton.setText(MessageStrings.getStr(1034));
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this,task));

		}

		return convertView;
	}
}
