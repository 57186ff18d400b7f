/*
 * Mutable record for one transfer task: its source, save location, sizes, state codes, type flags,
 * callback and result text. Setters and getters read and write plain fields with no checks, and
 * many alias getters expose the same fields under other names. Tasks order by creation time
 * through compareTo. TaskScheduler and ItemClickListener read the sizes, names, type and display
 * flag to draw notifications and open finished files.
 */
package cn.velvinor.service.dulmgr.model;

import android.os.Handler;

import cn.velvinor.service.dulmgr.callback.TaskCallback;

import java.util.Map;

public class DownloadTask implements Comparable {

	private String url;
	/**
	 * This is joined directly with fileName when a file is opened, so it must end with a path
	 * separator.
	 */
	private String downloadSavePath;
	private String fileName;
	private int taskState;
	/**
	 * Together with completeSize, this feeds the notification percentage; 0 suppresses progress
	 * updates.
	 */
	private long totalSize;
	private long completeSize;
	private String uploadFilePath;
	private Map filePath;
	private String taskId;
	private String params;
	private Map parameters;
	private String encoding;
	/**
	 * Type 10 is the one whose finished file can be opened from the list; types 10 and 11 each get
	 * their own ticker text.
	 */
	private int taskType;
	private boolean isBG;
	private boolean isUnFinished;
	private boolean isPaused;
	private int redirectTimes = 0;
	private TaskCallback dulMgrCallback;
	private String uploadResult;
	/**
	 * This is the title in notifications; when MessageStrings.judgeString rejects it, fileName is
	 * shown instead.
	 */
	private String taskName;
	/**
	 * This is shown in place of the state text when the task's notification is finished.
	 */
	private String notifyPrompt;
	private long createTime;
	private long startTime;
	private long lastSize;
	private int uploadType;
	/**
	 * The value 21 makes a tapped notification open the task list activity.
	 */
	private int displayInList;
	private Handler handler;

	public void setDulMgrCallback(TaskCallback dulMgrCallback) {
		this.dulMgrCallback = dulMgrCallback;
	}

	public void setBG(boolean isBG) {
		this.isBG = isBG;
	}

	public void setUnFinished(boolean isUnFinished) {
		this.isUnFinished = isUnFinished;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public void setDisplayInList(int displayInList) {
		this.displayInList = displayInList;
	}

	@Override
	public int compareTo(Object taskObject) {
		// Any other object type throws ClassCastException here.
		DownloadTask task = (DownloadTask) taskObject;
		return compareCreateTime(task);
	}

	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}

	public void setFilePath(Map filePath) {
		this.filePath = filePath;
	}

	public void setDownloadSavePath(String downloadSavePath) {
		this.downloadSavePath = downloadSavePath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setUploadFilePath(String uploadFilePath) {
		this.uploadFilePath = uploadFilePath;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setUploadResult(String uploadResult) {
		this.uploadResult = uploadResult;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setNotifyPrompt(String notifyPrompt) {
		this.notifyPrompt = notifyPrompt;
	}

	public String getFileName() {
		return fileName;
	}

	public Handler getHandler() {
		return handler;
	}

	public Map getParameters() {
		return parameters;
	}

	public String getUrl() {
		return url;
	}

	// Newer tasks sort first
	public int compareCreateTime(DownloadTask task) {
		// Example: this task created at 100 and the other at 200 gives 200 - 100 > 0, so the
		// result is 1 and this task sorts after the newer one; equal times give 0. Comparing the
		// sign of the long difference avoids narrowing it to int.
		return task.getCreateTime() - this.getCreateTime() > 0 ? 1 : task.getCreateTime() - this.getCreateTime() < 0 ? -1 : 0;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public TaskCallback getDulMgrCallback() {
		return dulMgrCallback;
	}

	public String getDownloadSavePath() {
		return downloadSavePath;
	}

	public int getTaskState() {
		return taskState;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public String getUploadFilePath() {
		return uploadFilePath;
	}

	public String getTaskId() {
		return taskId;
	}

	public int getTaskType() {
		return taskType;
	}

	public boolean isBG() {
		return isBG;
	}

	public boolean isUnFinished() {
		return isUnFinished;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public String getUploadResult() {
		return uploadResult;
	}

	public Map getFilePath() {
		return filePath;
	}

	public int getUploadType() {
		return uploadType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getNotifyPrompt() {
		return notifyPrompt;
	}

	public int getDisplayInList() {
		return displayInList;
	}

	public long getLastSize() {
		return lastSize;
	}

	public void setLastSize(long lastSize) {
		this.lastSize = lastSize;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// The same fields under the names the callers and the list adapter use.
	public String getId() {
		return taskId;
	}

	/**
	 * getState, getStatus, getStatusCode and getResultCode all return taskState.
	 */
	public int getState() {
		return taskState;
	}

	public int getStatus() {
		return taskState;
	}

	public int getStatusCode() {
		return taskState;
	}

	public int getResultCode() {
		return taskState;
	}

	/**
	 * getType returns taskType, getTitle returns taskName, getCategory returns notifyPrompt and
	 * getDownloadedSize returns completeSize.
	 */
	public int getType() {
		return taskType;
	}

	public String getTitle() {
		return taskName;
	}

	public String getCategory() {
		return notifyPrompt;
	}

	public long getDownloadedSize() {
		return completeSize;
	}

	public String getSavePath() {
		return downloadSavePath;
	}

	/**
	 * This writes the same field as setDownloadSavePath, which getSavePath, getDirectory and
	 * getSaveDir all read.
	 */
	public void setSavePath(String savePath) {
		this.downloadSavePath = savePath;
	}

	public String getDirectory() {
		return downloadSavePath;
	}

	public String getSaveDir() {
		return downloadSavePath;
	}

	/**
	 * getResult, getResponse, getResultData, getTaskData and getFileKey all return uploadResult.
	 */
	public String getResult() {
		return uploadResult;
	}

	public String getResponse() {
		return uploadResult;
	}

	public String getResultData() {
		return uploadResult;
	}

	public String getTaskData() {
		return uploadResult;
	}

	public String getFileKey() {
		return uploadResult;
	}

	@Override
	public String toString() {
		// Lists most fields, including params and redirectTimes, but leaves out startTime,
		// lastSize and handler.
		return "Task [url=" + url + ", downloadSavePath=" + downloadSavePath + ", fileName=" + fileName + ", taskState=" + taskState
				+ ", totalSize=" + totalSize + ", completeSize=" + completeSize + ", uploadFilePath=" + uploadFilePath + ", filePath="
				+ filePath + ", taskId=" + taskId + ", params=" + params + ", parameters=" + parameters + ", encoding=" + encoding
				+ ", taskType=" + taskType + ", isBG=" + isBG + ", isUnFinished=" + isUnFinished + ", isPaused=" + isPaused
				+ ", redirectTimes=" + redirectTimes + ", dulMgrCallback=" + dulMgrCallback + ", uploadResult=" + uploadResult
				+ ", taskName=" + taskName + ", notifyPrompt=" + notifyPrompt + ", createTime=" + createTime + ", uploadType=" + uploadType
				+ ", displayInList=" + displayInList + "]";
	}
}
