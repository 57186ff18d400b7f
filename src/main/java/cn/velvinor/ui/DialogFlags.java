/*
 * Chooses which controls LoadingDialog.createWithFlag shows and whether the dialog can be
 * cancelled.
 */
package cn.velvinor.ui;

public enum DialogFlags {
	COMMON_FLAG,FORBID_CANCEL_FLAG, DOWNLOAD_FILE_FLAG
}
