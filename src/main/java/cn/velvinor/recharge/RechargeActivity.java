/*
 * Top-level recharge screen that lists payment channel groups and sends each chosen group to a
 * follow-up screen. onCreate binds the views and starts two loads. One is a refresh request
 * through HttpRequester, whose replies go to mHandler. The other is a payment list request through
 * the shared static PaymentManager, with a PaymentCallback. showList renders a RechargeConfig or
 * an error state. dispatchCard picks the child activity by group category. onActivityResult
 * reloads after a mobile bind succeeds, or passes a child's result upward.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ViewHeightUtils;
import cn.velvinor.paymgr.core.PaymentManager;
import cn.velvinor.service.client.BindInfo;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity
  extends IydBaseActivity
{
  /**
   * Static, so it outlives this activity; RechargeActivityCards reads it as its config when it
   * gets no extendedMsg.
   */
  public static RechargeConfig cachedInfo;
  /**
   * Created on the first requestData call and reused by later calls and later instances.
   */
  public static PaymentManager loader = null;
  TextView hintView;
  ListView listView;
  Button retryButton;
  TextView descriptionView;
  FrameLayout loadingFrame;
  TextView messageView;
  View loadingView;
  Button confirmButton;
  TextView submitView;
  ProgressBar progressBar;
  private ScrollView scrollView;
  /**
   * Sent both as the request parameter and as the request code in showLoading.
   */
  final int refreshRequestCode = 32;
  private ListAdapter listAdapter;
  /**
   * Passed to the HttpRequester built in getRequester.
   */
  private final Handler mHandler = new ProductInfoHandler(this);
  private final int requestCode = 1010;
  final Handler handler = new ConfirmResultHandler(this);
  
  HttpRequester requester = null;
  BindInfo bindInfo;
  
  public RechargeActivity() {}
  
  /**
   * Builds the payment list query and sends it asynchronously; the result comes back through
   * PaymentCallback. onCreate passes true and a reload after a mobile bind passes false.
   */
  final void requestData(boolean useCache)
  {
    if (loader == null) {
      loader = new PaymentManager(this);
    }
    Map params = new HashMap();
    
    // Concatenation turns the flag into the string "true" or "false".
    params.put("cache", "" + useCache);
    
    params.put("user_id", UserPrefs.getUSER());
    String ref;
    // ref is only sent when the launching intent has extras; a missing ref inside those extras is
    // sent as an empty string.
    if ((null != getIntent()) && (null != getIntent().getExtras())) {
      ref = getIntent().getExtras().getString("ref");
      if (null == ref) {
        ref = "";
      }
      params.put("ref", ref);
      Log.v(BookManager.buildLogTag("baobiao"), "ref=" + ref);
    }
    loader.getPayment2(new PaymentCallback(this), params);
  }
  
  /**
   * Matches the category exactly; it must be non-null. "recharge_cards" opens the input screen
   * (request 101), "digital_cards" opens the card list (request 102), and any other value opens
   * the confirm screen (request 100).
   */
  void dispatchCard(ChannelGroup group)
  {
    if (group.category.equals("recharge_cards")) {
      openInput(group);
    } else if (group.category.equals("digital_cards")) {
      openCards(group);
    } else {
      openConfirm(group);
    }
  }
  
  /**
   * The group must have at least one item, because the first item's type is passed on. Bind
   * message and mobile are only added once bindInfo is set.
   */
  private void openConfirm(ChannelGroup group) {
    System.out.println("__tester__ IntentConfirmList");
    Intent intent = new Intent();
    intent.setClass(this, RechargeActivityConfirm.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    if (bindInfo != null) {
      intent.putExtra("bindMsg", bindInfo.bindMsg);
      intent.putExtra("mobile", bindInfo.mobile);
    }
    intent.putExtra("type", ((ChannelItem)group.items.get(0)).type);
    startActivityForResult(intent, 100);
  }
  
  /**
   * Sends the category as flag and marks the source as "cards".
   */
  private void openInput(ChannelGroup group) {
    Intent intent = new Intent();
    intent.setClass(this, RechargeActivityInput.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("flag", group.category);
    intent.putExtra("wherefrom", "cards");
    startActivityForResult(intent, 101);
  }
  
  /**
   * RechargeActivityCards uses this flag to find the same group in its config.
   */
  private void openCards(ChannelGroup group) {
    Intent intent = new Intent();
    intent.setClass(this, RechargeActivityCards.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("flag", group.category);
    startActivityForResult(intent, 102);
    System.out.println("__tester__ IntentChildList");
  }
  
  /**
   * A non-null payload is handled on a ConfirmResultThread; null goes straight to the list error
   * state.
   */
  final void loadDataAsync(String payload) {
    if (payload != null) {
      new ConfirmResultThread(this, payload).start();
    } else {
      showList(null);
    }
  }
  
  /**
   * Disables the submit view and shows progress while the refresh request is pending; the reply
   * arrives through mHandler.
   */
  final void showLoading() {
    submitView.setEnabled(false);
    hintView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    getRequester().sendRequest("http://z.bookapp.example/mobile/serverx/android/5.8", 
      BookApiUtils.buildBaseParams(String.valueOf(32)), refreshRequestCode);
  }
  
  /**
   * A go value of 4097 is ignored and the screen stays open; any other value returns go with
   * editclear=true and finishes.
   */
  final void finishWithResult(int go, int resultCode)
  {
    if (4097 != go)
    {
      Intent intent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putInt("go", go);
      bundle.putBoolean("editclear", true);
      intent.putExtras(bundle);
      setResult(resultCode, intent);
      finish();
    }
  }
  
  /**
   * Null config shows the failure message with the retry button and hides the list. Otherwise
   * helpInfo must be non-null; its CRLF breaks become LF before display.
   */
  void showList(RechargeConfig config) {
    if (config == null) {
      messageView.setText("加载列表失败，请重试！");
      loadingFrame.setVisibility(View.VISIBLE);
      loadingView.setVisibility(View.VISIBLE);
      retryButton.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
    }
    else {
      loadingView.setVisibility(View.GONE);
      retryButton.setVisibility(View.VISIBLE);
      listView.setVisibility(View.VISIBLE);
      
      String helpText = config.helpInfo.replace("\r\n", "\n");
      setTextIfNotNull(descriptionView, helpText);
      // With null or empty groups the previous adapter, if any, stays in place.
      if ((config.groups != null) && (config.groups.size() > 0)) {
        listAdapter = new ChannelListAdapter2(this, config.groups);
        
        listView.setAdapter(listAdapter);
        
        // The list height is set only after the adapter is attached.
        ViewHeightUtils.setListViewHeight(listView);
        listView.setVisibility(View.VISIBLE);
      }
      ViewHeightUtils.scrollToTop(scrollView);
    }
  }
  
  /**
   * Returns whether the text was applied, so a null view or text is skipped without error.
   */
  boolean setTextIfNotNull(TextView view, String text) {
    boolean isSet = false;
    if ((view != null) && (text != null)) {
      view.setText(text);
      isSet = true;
    }
    return isSet;
  }
  
  public void finish()
  {
    super.finish();
  }
  
  /**
   * Built once and reused, so every request shares mHandler.
   */
  HttpRequester getRequester() {
    if (requester == null) {
      requester = new HttpRequester(this, mHandler);
    }
    return requester;
  }
  
  /**
   * Only requests 100 to 102 are handled, and a null data intent is ignored.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 100: 
    case 101: 
    case 102: 
      if (data != null) {
        // A successful mobile bind resets the UI to the loading state and reruns both loads, this
        // time with the cache flag off.
        if ((data.getAction() != null) && (data.getAction().equals("bind.mobile.success")))
        {
          messageView.setText("加载中...");
          loadingFrame.setVisibility(View.VISIBLE);
          loadingView.setVisibility(View.VISIBLE);
          retryButton.setVisibility(View.GONE);
          listView.setVisibility(View.GONE);
          showLoading();
          requestData(false);
        } else {
          // A missing go extra defaults to 4099. Only 4098 forwards the child's result and closes
          // this screen; any other value leaves it open.
          int go = data.getIntExtra("go", 4099);
          switch (go)
          {
          case 4098: 
            setResult(resultCode, data);
            finish();
            
            break;
          }
        }
      }
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.d_recharge_activity);
    
    // Views must be looked up before showLoading, which touches the submit view, hint and progress
    // bar.
    listView = ((ListView)findViewById(R.id.recharge_channle_list));
    descriptionView = ((TextView)findViewById(R.id.description_text));
    scrollView = ((ScrollView)findViewById(R.id.activity_scroll));
    loadingView = findViewById(R.id.loading);
    loadingFrame = ((FrameLayout)findViewById(R.id.flfr));
    messageView = ((TextView)findViewById(R.id.loading_text));
    retryButton = ((Button)findViewById(R.id.retry));
    hintView = ((TextView)findViewById(R.id.activity_submit_prompt));
    progressBar = ((ProgressBar)findViewById(R.id.refresh_progress));
    submitView = ((TextView)findViewById(R.id.activity_refresh));
    confirmButton = ((Button)findViewById(R.id.confirm));
    
    confirmButton.setVisibility(View.VISIBLE);
    
    findViewById(R.id.right).setVisibility(View.VISIBLE);
    
    confirmButton.setOnClickListener(new ConfirmListener(this));
    
    submitView.setOnClickListener(new NavClickListener(this));
    
    // The refresh request starts here, before requestData(true) asks for the payment list with
    // caching allowed.
    showLoading();
    retryButton.setOnClickListener(new LoadingClickListener(this));
    
    listView.setOnItemClickListener(new CardItemClickListener(this));
    
    requestData(true);
    
    // Wires the retry button of an ActionOverlay built for this activity.
    new ActionOverlay(this).setButtonListener(new PayRetryClickListener(this));
    ViewHeightUtils.scrollToTop(scrollView);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    bindInfo = null;
  }
}
