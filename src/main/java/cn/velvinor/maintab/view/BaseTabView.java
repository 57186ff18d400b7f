/*
 * Base class for tab pages. It holds the host context, the launch arguments and a rootView that
 * subclasses inflate themselves. findViewById only works once rootView is set. onShow, onResume
 * and onClick do nothing here, so subclasses override the ones they need, and the busy flag is
 * simply stored for callers to query.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTabView implements View.OnClickListener
{
    public Context context;
    protected Bundle arguments;
    protected static Handler handler;
    private boolean busy;
    protected ViewGroup rootView;

    public BaseTabView(Context activity, Bundle bundle)
    {
        this.context = activity;
        this.arguments = bundle;
        setBusy(false);
    }
    
    public void setBusy(boolean busy) {
        this.busy = busy;
    }
    public void onShow() {
    }
    
    protected View findViewById(int id){
        return rootView.findViewById(id);
    }

    public View getView() {
        return rootView;
    }

    public void onResume() {
    }

    @Override
    public void onClick(View v) {
    }
 
    public boolean isBusy(){
        return this.busy;
    }
}
