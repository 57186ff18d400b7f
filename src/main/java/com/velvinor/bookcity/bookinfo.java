/*
 * Shows a book's detail screen on top of the ClientToWeb1 web view. getUrl takes the page URL and
 * book id from intent extras. With no extras, it takes the book id from the last path segment of
 * the intent's data string and builds a query URL from it. onCreate calls showBriefMenu, which
 * sets the title and puts a BookDetailFragment in the content view, then registers a close-action
 * receiver that onDestroy unregisters. While scrolling, briefContainer is hidden or shown
 * depending on how far the web view has scrolled and in which direction.
 */
package com.velvinor.bookcity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.BookDetailFragment;
import cn.velvinor.webview.ClientToWeb1;

public class bookinfo extends ClientToWeb1
{
    private FrameLayout   briefContainer;
    private ScrollTextView titleView;
    private String        bookId;
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired for
     * the activity's lifetime.
     */
    private BroadcastReceiver closeReceiver = new CloseReceiver(this);

    public bookinfo()
    {
        super();
    }
	public void showBriefMenu(){
	    String catalogueUrl ="";
	    Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            catalogueUrl = extras.getString("catalogueUrl");
        }
        // Only assigned here, which is why onDestroy and onResume check briefContainer for null.
        briefContainer=(FrameLayout) findViewById(R.id.writebrief);
        titleView = (ScrollTextView) findViewById(R.id.titlebar);
        titleView.setText(getBookName());
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        BookDetailFragment briefMenu = new BookDetailFragment();
        Bundle bundle = new Bundle();
        // bookId is assigned only in getUrl, so the fragment gets null unless getUrl has already
        // run.
        bundle.putString("bookid",bookId);
       
        bundle.putString("catalogueUrl", catalogueUrl);
        briefMenu.setArguments(bundle);
        // Replaces whatever fills the activity's root content view, tagged "WebBriefMenu".
        mFragmentTransaction.replace(android.R.id.content, briefMenu,
                "WebBriefMenu");
        // Commits even if the activity state is already saved, at the cost of the transaction
        // possibly being lost on restore.
        mFragmentTransaction.commitAllowingStateLoss();
	}
	@Override
    public void initArguments(Bundle arguments) {
    }


    @Override
    public String getUrl() {
        Bundle extras = getIntent().getExtras();
        String url = "";
        if (extras != null)
        {
            url = extras.getString("url");
            // Stays null when the extras lack "bookid".
            bookId = extras.getString("bookid");
            
        }else{
            try {
                // Opened from a link: the book id is the last path segment
                String dataString = getIntent().getDataString();
                if (dataString != null) {
                    // For data "a/b/123", lastIndexOf gives the last slash and +1 yields "123".
                    // With no slash, -1+1 is 0 and the whole string is used. A trailing slash
                    // yields an empty id, leaving url as "".
                    bookId = dataString.substring(dataString.lastIndexOf("/") + 1);
                    if (!TextUtils.isEmpty(bookId)) {
                        url = "http://s.bookcity.example/mobile/reader/bs/book/bookInfo?book_id="
                                + bookId;
                    }
                }
            } catch (Exception e) {
               
            }
        }
        return url;
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnable) {
    }
    @Override
    public boolean onUrlLoading(WebView view, String url) {
        return false;
    }
    
    
    
    public String getBookName(){
        String info="";
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // getString returns null when "bookname" is missing, so the title can be null.
            info=extras.getString("bookname");
        }else{
            // A fixed fallback title, used only when there are no extras at all.
            info="简介页";
        }
        return info;
    }
        

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        showBriefMenu();
        IntentFilter intentFilter = new IntentFilter("com.velvinor.bookcity.bookinfo.close");
      
        registerReceiver(closeReceiver, intentFilter);
    }
    @Override
    protected void onDestroy() {     
        super.onDestroy();
        if (null!=briefContainer) {
            briefContainer.setVisibility(View.GONE);
        }
        unregisterReceiver(closeReceiver);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (null!=briefContainer) {
            briefContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Example: container height 120, scrollY 300, distanceY 5 (moving down) hides it. Any
        // upward move, or scrollY up to 120, shows it again.
        if (webView.getScrollY() > briefContainer.getHeight()
                && distanceY > 0) {
            briefContainer.setVisibility(View.GONE);
        } else {
            briefContainer.setVisibility(View.VISIBLE);
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
