/*
 * Web page fragment whose address comes from the "url" argument: onCreate stores it, getBaseUrl
 * hands it to the base fragment, and onCreateView shows the inherited bottom bar and content
 * frame.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.BaseWebFragment;

public class BookCityWebFragment extends BaseWebFragment {

	protected String url = null;

	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	@Override
	public void onLoadStateChanged(boolean isLoading) {
	}
	
	@Override
	public String getBaseUrl() {
		return url;
	}
	
	@Override 
 	public void onCreate(Bundle savedInstanceState) { 
 		super.onCreate(savedInstanceState); 
 		// An arguments bundle must be set before creation; without one this line throws a
 		// NullPointerException.
 		url = getArguments().getString("url");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= super.onCreateView(inflater, container, savedInstanceState);
		bottomBar.setVisibility(View.VISIBLE);
		contentFrame.setVisibility(View.VISIBLE);
		return v;
	}

}
