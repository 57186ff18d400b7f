package cn.velvinor.ui;

import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadDoneToastTask implements Runnable {
    final DownloadChangeListener owner;

    DownloadDoneToastTask(DownloadChangeListener someDownloadChangeListener) {
        owner = someDownloadChangeListener;
    }

    @Override
    public void run() {
        // Duration 0 is Toast.LENGTH_SHORT. The refresh passes true, as the other completion paths
        // do.
        CustomToast.makeTextFromRes(R.string.single_book_download_done, 0).show();
        ShelfUtils.notifyShelfRefresh(owner.owner.mContext, true);
    }
}
