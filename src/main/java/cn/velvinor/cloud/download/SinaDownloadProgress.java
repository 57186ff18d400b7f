/*
 * Turns a byte count and total size into a rounded whole percent for the download task's callback.
 */
package cn.velvinor.cloud.download;

class SinaDownloadProgress extends com.c.b.a_2 {
	final SinaDownloadThread task;
	
	SinaDownloadProgress(SinaDownloadThread task) {
		this.task=task;
	}

	@Override
	public void a(long count, long totalSize) {
		double percentValue=100.0*count/totalSize;
		// Adding 0.5 before truncating rounds to the nearest percent: 1 of 3 bytes gives 33.33,
		// reported as 33, and 2 of 3 gives 66.67, reported as 67.
		int showPercent=(int)(percentValue+0.5);
		task.callback.onProgress(showPercent);
	}
	

	@Override
	public long eQ() {
		return super.eQ();
	}
}
