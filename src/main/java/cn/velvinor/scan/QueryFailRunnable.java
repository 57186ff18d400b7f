/*
 * Run when QueryThread gets a null or empty cursor: it dismisses the query dialog and shows a
 * short no-results toast.
 */
package cn.velvinor.scan;

import cn.velvinor.R;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class QueryFailRunnable implements Runnable {
    final QueryThread owner;

    QueryFailRunnable(QueryThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dialog.dismiss();
        CustomToast.makeTextFromRes(R.string.no_results, Toast.LENGTH_SHORT).show();
    }
}
