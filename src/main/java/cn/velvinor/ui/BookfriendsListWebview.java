package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Screen with the book friends list page (extra "url") under a header whose buttons ask the page
 * for the selected friends or close the screen.
 */
public class BookfriendsListWebview extends FragmentActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		FrameLayout headerFrame = new FrameLayout(this);
		headerFrame.setId(View.generateViewId());
		root.addView(headerFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		setContentView(root);
		getSupportFragmentManager().beginTransaction()
				.add(headerFrame.getId(), new BookfriendsListHeader(this)).commit();
		Bundle extras = getIntent().getExtras();
		String url = extras != null ? extras.getString("url") : null;
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
