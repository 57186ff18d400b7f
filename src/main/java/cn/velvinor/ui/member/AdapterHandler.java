/*
 * Applies a loaded cover drawable to its image view on the handler's thread. Message code 0
 * carries a CoverImageHolder in obj, and every other code is ignored.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler
{
    final BookListAdapter adapter;

    AdapterHandler(BookListAdapter bookListAdapter)
    {
        super();
        this.adapter = bookListAdapter;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 0:
            CoverImageHolder holder = (CoverImageHolder)msg.obj;
            // A holder whose view is null is skipped, so its drawable is dropped.
            if (holder.coverView != null) {
                holder.coverView.setImageDrawable(holder.drawable);
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }
}
