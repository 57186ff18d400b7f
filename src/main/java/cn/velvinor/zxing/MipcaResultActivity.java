/*
 * Web page activity that shows a book search for a scanned ISBN. initArguments turns the isbn and
 * type arguments into url, and getUrl hands it out. onCreate reveals the back button, the content
 * area and a fixed result title.
 */
package cn.velvinor.zxing;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.R;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.webview.ClientToWeb1;

public class MipcaResultActivity extends ClientToWeb1 {

	private String url;

	private FrameLayout contentLayout;
	private int type;
	private ScrollTextView resultView;

	// 根据扫描结果生成的url
	@Override
	public String getUrl() {
		Log.e("scanlog", "url : " + url);
		return url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backLayout.setVisibility(View.VISIBLE);

		contentLayout = (FrameLayout) findViewById(R.id.content);
		contentLayout.setVisibility(View.VISIBLE);

		resultView = (ScrollTextView) findViewById(R.id.scan_result_text);
		resultView.setText(getScanResultTitle());
	}

	@Override
	public void setRefreshEnabled(boolean enabled) {

	}

	@Override
	public void initArguments(Bundle arg) {

		if (arg != null) {
			String isbn = arg.getString("isbn");
			// Bundle.getInt returns 0 for a missing key, so an absent type also builds the search
			// URL; any other type leaves url null.
			type = arg.getInt("type");
			switch (type) {
			case 0:
				url = buildSearchUrl(isbn);
				break;

			default:
				break;
			}

		}

	}

	public String getScanResultTitle() {
		return "扫描结果";
	}

	private String buildSearchUrl(String keyword) {
		// For isbn 9787111 the result is the base address, '?', the shared query string, then
		// '&isbn=9787111'.
		StringBuffer sb = new StringBuffer("http://api.example/mobile/reader/bs/isbn/book");
		sb.append("?")
				.append(BookApiUtils.buildQueryString(this, null))
				.append("&isbn=" + keyword);
		return sb.toString();
	}

	@Override
	public boolean onUrlLoading(WebView view, String url) {
		return false;
	}

}
