package cn.velvinor.cloud.download;

import cn.velvinor.cloud.disk.FileInfo;

public interface TransferListener {
	void onProgress(int percent);
	void onComplete(FileInfo fileinfo);
	void onError(String description);
}
