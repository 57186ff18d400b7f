/*
 * Handles a tap in the PDF outline list. The row is mapped to an outline entry, that entry's page
 * becomes the host activity's result code, and the catalog fragment is refreshed.
 */
package cn.velvinor.endpage;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class OutlineItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final CatalogView catalog;

    OutlineItemClickListener(CatalogView catalog)
    {
        super();
        this.catalog = catalog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // The header row maps to entry 0, the same as row 1.
        position = position >= 1 ? position - 1 : 0;

        if(catalog.outlineItems != null)
        {
            ((Activity)catalog.context).setResult(catalog.outlineItems[position].page);            
            ((IydBaseActivity)catalog.context).refreshFragment("fragment_toc");
        }
    }
}
