/*
 * Loads a ranking web page whose address is the url argument plus tab, sort and rank ids. It shows
 * the bottom bar, hides the content frame and lets the web view handle every link itself.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velvinor.app.BaseWebFragment;

public class RankWebFragment extends BaseWebFragment {

    private String baseUrl = null;
    private String tabId = null;
    private String sortId = null;
    private String rankId = null;

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public String getBaseUrl() {
        if (baseUrl != null) {
            // The ids are joined with & if the base already has a query and with ? otherwise. So
            // rank gives rank?tab_id=1&sort_id=2&rank_id=3, while rank?a=b gives
            // rank?a=b&tab_id=1&sort_id=2&rank_id=3. A missing id is concatenated as the text
            // null.
            if (baseUrl.contains("?")) {
                return baseUrl + "&tab_id=" + tabId + "&sort_id=" + sortId + "&rank_id=" + rankId;
            } else {
                return baseUrl + "?tab_id=" + tabId + "&sort_id=" + sortId + "&rank_id=" + rankId;
            }
        }
        return "";
    }

    @Override
    public void onLoadStateChanged(boolean finished) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all four stay null, and getBaseUrl returns an empty string.
        if (args != null) {
            baseUrl = args.getString("url");
            tabId = args.getString("tabId");
            sortId = args.getString("sortId");
            rankId = args.getString("rankId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bottomBar.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.GONE);
        return view;
    }
}
