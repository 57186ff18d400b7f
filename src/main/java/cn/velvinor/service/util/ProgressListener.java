package cn.velvinor.service.util;

/**
 * Progress of a long file operation, such as unzipping: current out of total steps.
 */
public interface ProgressListener {
	void onProgress(int current, int total);
}
