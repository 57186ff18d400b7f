/*
 * Receives whole-number progress percentages, completion with the FileInfo of the finished file,
 * or an error description from the download threads and their callbacks.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.scan.FileInfo;

public interface TransferListener {
	void onProgress(int percent);
	void onComplete(FileInfo fileinfo);
	void onError(String description);
}
