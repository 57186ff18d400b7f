/*
 * Receives callbacks from the note list's embedded WebView. Progress updates switch the list's
 * loading state on and off. JavaScript calls are parsed as JSON and then passed whole to a
 * JsBridge bound to the calling view. The title, error and touch callbacks do nothing.
 */
package cn.velvinor.webreader.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;

import org.json.JSONObject;

class NoteWebViewListener implements IWebViewListener {
    
    final NoteListActivity owner;
    
    NoteWebViewListener(NoteListActivity owner){
        this.owner = owner;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Any progress below 100 shows the loading state. At 100 the background is made
        // transparent and loading ends.
        if(newProgress<100){
            owner.showLoading();
        }else{
            owner.webView.setBackgroundColor(Color.TRANSPARENT);
            owner.hideLoading();
        }
        
    }

    @Override
    public void onJsCall(WebView view, String jsonStr) {
        // The message must carry apiName and handlerId. getString throws when either is missing,
        // and the catch then drops the call; params is optional.
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            String apiName = jObj.getString("apiName");
            JSONObject params = jObj.optJSONObject("params");
            String handlerId = jObj.getString("handlerId");
            
            if (apiName.equals("view_to")) {
                if (params != null) {
                    String bookId = params.optString("bookid");
                    String chapterUrl = params.optString("bookName");
                    String info = params.optString("screen");
                }
            }else if (apiName.equals("native_call")) {
                if (params != null) {
                    String appfunc = params.optString("appFunc");
                    if ("get_note_list".equals(appfunc)) {
                    }
                }
            }
            // A new bridge is made for each call and receives the raw JSON string, not the parsed
            // object.
            JsBridge jsBridge = new JsBridge(view);
            jsBridge.handleApiCall(jsonStr);
        } catch (Exception e) {
           
        }
    }

 

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        return false;
    }
    
}
