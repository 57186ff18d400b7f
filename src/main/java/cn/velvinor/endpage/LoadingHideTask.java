/*
 * Runnable that finishes loading: it ends the refresh state, then dismisses the progress dialog
 * only when that dialog exists and is currently showing.
 */
package cn.velvinor.endpage;

class LoadingHideTask implements Runnable {
    final CatalogView catalogView;

    LoadingHideTask(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void run() {
        this.catalogView.onRefreshComplete();
        if (this.catalogView.progressDialog != null && this.catalogView.progressDialog.isShowing()) {
            this.catalogView.progressDialog.dismiss();
        }
    }
}
