/*
 * Runnable that sets the progress of row owner.index to the percent fixed at construction, so each
 * posted instance reports the value captured when it was made.
 */
package cn.velvinor.cloud.download;

class ProgressUpdater implements Runnable {

    final int percent;
    final AltDownloadCallback owner;

    ProgressUpdater(AltDownloadCallback owner, int percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public void run() {
        owner.host.setDownloadProgress(owner.index, percent);
    }
}
