/*
 * Web fragment that loads the recharge and consumption log page from a fixed base URL and, after
 * the base class builds its view, makes the bottom bar and the content frame visible.
 */
package cn.velvinor.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.BaseWebFragment;

public class RechargeConsumeLogFragment extends BaseWebFragment {

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	@Override
	public void onLoadStateChanged(boolean isFinished) {

	}

	@Override
	public String getBaseUrl() {
		return "https://s.reader.example/mobile/webview/rechargeconsumelog";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		bottomBar.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.VISIBLE);
		return view;
	}
}
