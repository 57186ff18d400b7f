/*
 * Runnable that puts a finished download on the bookshelf at diskBookDir + platform + "/" +
 * fileName. It then sets that row's progress to 100 and marks the entry isFavorite. For a file
 * a.txt, the path ends in platform + "/a.txt".
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.BookManager;
import cn.velvinor.scan.FileInfo;

class CopyFileTask implements Runnable {

    final AltDownloadCallback owner;
    final FileInfo entry;

    CopyFileTask(AltDownloadCallback owner, FileInfo entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void run() {
        owner.host.addToBookshelf((new StringBuilder()).append(BookManager.diskBookDir).append(owner.host.platform).append("/").append(entry.fileName).toString(), entry);
        owner.host.setDownloadProgress(owner.index, 100);
        entry.isFavorite = true;
    }
}
