/*
 * Loads a web search page for keywords passed in the fragment arguments. onCreate reads the
 * keywords, getBaseUrl builds a mobile search URL from them or falls back to the home page, and
 * onCreateView shows the bottom bar, warns with a toast when the keywords are empty, and sets the
 * window's fullscreen flag to match the reading-style status setting.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.BaseWebFragment;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.menu.ReadingStyleFragment;

public class BaiduSearchFragment extends BaseWebFragment {
    private String keywords = "";

    @Override
    public boolean shouldOverrideUrl(WebView webview, String url) {
        // Returns false for every URL, so no link is handled specially here.
        return false;
    }

    @Override
    public void onLoadStateChanged(boolean isLoading) {
    }

    @Override
    public String getBaseUrl() {
        if (keywords != null && !keywords.equals("")) {
        	return "http://m.baidu.com/s?word=" + keywords;
        } else {
        	return "http://www.baidu.com/";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = args;
        // Needs args to be non-null; a missing "keywords" entry leaves keywords null, which
        // getBaseUrl and onCreateView both treat like an empty string.
        keywords = bundle.getString("keywords");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        if(keywords == null || keywords.equals("")) {
            CustomToast.makeText("搜索内容为空", Toast.LENGTH_SHORT).show();
        }
        if(getHostActivity() != null) {
            if(ReadingStyleFragment.isStatusVisible()) {
                // Both calls use FLAG_FULLSCREEN as the mask, so this branch clears the fullscreen
                // bit while the status bar should show and the other branch sets it.
                getHostActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getHostActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        return view;
    }

}
