/*
 * Routes a tap on the panel's add button to the add routine for the panel's mode: 1 adds a
 * web-reader bookmark, 3 a PDF bookmark and 0 a book-view bookmark, while any other mode does
 * nothing.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class ActionClickListener
    implements android.view.View.OnClickListener
{

    final TocPanel panel;

    ActionClickListener(TocPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onClick(View view)
    {
        if (panel.mode == 1)
        {
            panel.addWebBookmark();
            return;
        }
        if (panel.mode == 3)
        {
            panel.addPdfBookmark();
            return;
        }
        if (panel.mode == 0)
        {
            panel.addBookViewBookmark();
            return;
        } else
        {
            return;
        }
    }
}
