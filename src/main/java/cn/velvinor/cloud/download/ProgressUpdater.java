package cn.velvinor.cloud.download;

/**
 * Posts one download progress value for the owner's current index.
 */
class ProgressUpdater implements Runnable {

    final int position;
    final AltDownloadCallback owner;

    ProgressUpdater(AltDownloadCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.host.setDownloadProgress(owner.index, position);
    }
}
