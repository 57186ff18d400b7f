/*
 * Web fragment for the payment pages, built on BookCityWebFragment. It takes its url from the
 * fragment arguments, hides the content frame and shows the bottom bar. When it is destroyed, it
 * reports back to whichever recharge activity hosts it.
 */
package cn.velvinor.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.bookcity.BookCityWebFragment;

public class RechargeWebFragment extends BookCityWebFragment {
    protected String url = null;

    @Override
    public boolean shouldOverrideUrl(WebView view, String loadUrl) {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return this.url;
    }

    @Override
    public void onLoadStateChanged(boolean loading) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads url from the args bundle held by the base class; getBaseUrl returns null until
        // onCreate has run.
        this.url = this.args.getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.contentFrame.setVisibility(View.GONE);
        this.bottomBar.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroy() {
        // A confirm or member host gets result -2 with no data, a quick host only shows its paid
        // hint, and any other host is not notified; all of this runs before super.onDestroy.
        if(this.hostActivity instanceof RechargeActivityConfirm) {
            ((RechargeActivityConfirm)this.hostActivity).handlePayResult(-2, (String)null);
        } else if(this.hostActivity instanceof RechargeActivityMember) {
            ((RechargeActivityMember)this.hostActivity).onPayResult(-2, (String)null);
        } else if(this.hostActivity instanceof RechargeActivityQuick) {
            ((RechargeActivityQuick)this.hostActivity).showPaidHint();
        }

        super.onDestroy();
    }
}
