/*
 * Runnable that ends the catalog view's refresh state and then closes the progress dialog, but
 * only when the dialog exists and is showing.
 */
package cn.velvinor.endpage;

class LoadingHideCheckTask implements Runnable {
    final CatalogView catalogView;

    LoadingHideCheckTask(CatalogView catalogView) {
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
