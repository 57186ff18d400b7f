package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

/**
 * Applies loaded cover drawables on the handler's own thread, since views may only be changed
 * there.
 */
class AdapterHandler extends Handler
{
    final BookListAdapter adapter;

    AdapterHandler(BookListAdapter bookListAdapter)
    {
        super();
        this.adapter = bookListAdapter;
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
        case 0:
            // what 0 must carry a CoverImageHolder. The cover is skipped if its view is null.
            // Other what values are ignored.
            CoverImageHolder localCoverImageHolder = (CoverImageHolder)paramMessage.obj;
            if (localCoverImageHolder.coverView != null) {
                localCoverImageHolder.coverView.setImageDrawable(localCoverImageHolder.drawable);
            }
            break;
        default:
            break;
        }
        super.handleMessage(paramMessage);
    }
}
