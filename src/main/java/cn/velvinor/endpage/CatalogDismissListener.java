/*
 * Forwards the closing of the ReaderActivity catalog's progress dialog to
 * CatalogView.onRefreshComplete, which ends any pull-to-refresh still in progress.
 */
package cn.velvinor.endpage;

import android.content.DialogInterface;

class CatalogDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    final CatalogView catalog;

    CatalogDismissListener(CatalogView catalog)
    {
        super();
        this.catalog = catalog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        catalog.onRefreshComplete();
    }
}
