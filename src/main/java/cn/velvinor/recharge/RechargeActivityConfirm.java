package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ViewHeightUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.webview.CustomClientToWeb;

/**
 * Lists the amounts of one channel, selected by the "type" extra, and pays the chosen one; the
 * outcome is shown by the result screen.
 */
public class RechargeActivityConfirm
  extends IydBaseActivity
{
  ListView optionList;
  TextView nameView;
  TextView descriptionView;
  TextView bindPhoneText;
  ChannelItem rechargeItem;
  String extendedMsg = null;
  String payData;
  String payId;
  private HttpRequester payService = null;
  private final FinishReceiver finishReceiver = new FinishReceiver(this);
  private final StatisticsReceiver statisticsReceiver = new StatisticsReceiver(this);
  private final WebViewReceiver webViewReceiver = new WebViewReceiver(this);
  
  public RechargeActivityConfirm() {}
  
  /**
   * Opens the page that binds the user's mobile number; it reports success with the
   * "bind.mobile.success" broadcast.
   */
  static void openWebConfirm(Activity activity) {
    try {
      JSONObject object = new JSONObject();
      object.put("screenId", "normal");
      object.put("screenType", "button");
      object.put("screenDel", "none");
      object.put("closeConf", "false");
      object.put("title", "绑定手机");
      object.put("url", "http://s.bookstore.example/mobile/webServer/openBillingUserInfo");
      object.put("buttons", new JSONArray());
      Intent intent = new Intent();
      intent.putExtra("jsonInfo", object.toString());
      intent.setClass(activity, CustomClientToWeb.class);
      activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Shows the outcome of a payment (request 10664) on the result screen.
   */
  static void openResult(Activity activity, int resultCode, Intent data, ChannelItem item, 
    String payId, String extendedMsg, String payData) {
    Intent intent = new Intent();
    intent.setClass(activity, RechargeActivityResult.class);
    intent.putExtra("resultcode", resultCode);
    intent.putExtra("payid", payId);
    intent.putExtra("extendedMsg", extendedMsg);
    intent.putExtra("payData", payData);
    if (item != null) {
      intent.putExtra("type", item.type);
      intent.putExtra("title", item.title);
      intent.putExtra("desc", item.notice);
      intent.putExtra("estimated_result_time", item.estimatedResultTime);
    }
    if (data != null) {
      intent.putExtra("receipt", data.getStringExtra("receipt"));
      intent.putExtra("message", data.getStringExtra("message"));
      intent.putExtra("tip1", data.getStringExtra("tip1"));
      intent.putExtra("tip2", data.getStringExtra("tip2"));
    }
    activity.startActivityForResult(intent, 100);
  }
  
  final void handlePayResult(int resultCode, String receipt) {
    Intent data = new Intent();
    data.putExtra("receipt", receipt);
    openResult(this, resultCode, data, rechargeItem, payId, extendedMsg, payData);
  }
  
  HttpRequester getPayService() {
    if (payService == null) {
      payService = new HttpRequester(this, null);
    }
    return payService;
  }
  
  final void finishWithResult(int go, int resultCode) {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("go", go);
    bundle.putBoolean("editclear", true);
    intent.putExtras(bundle);
    setResult(resultCode, intent);
    finish();
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 10664: 
      // The -1 that comes with the web pay page is no result: the page reports its own end (-2).
      if ((resultCode != RESULT_OK) || !hasFragment("fragment_rechargewebview")) {
        openResult(this, resultCode, data, rechargeItem, payId, extendedMsg, payData);
      }
      break;
    case 100: 
      if (data != null) {
        int go = data.getIntExtra("go", 4099);
        if ((go == 4097) || (go == 4098)) {
          setResult(resultCode, data);
          finish();
        }
      }
      break;
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.d_recharge_confirm);
    
    nameView = ((TextView)findViewById(R.id.name));
    descriptionView = ((TextView)findViewById(R.id.description_text));
    optionList = ((ListView)findViewById(R.id.paylist));
    bindPhoneText = ((TextView)findViewById(R.id.bind_phone_text));
    View bindButton = findViewById(R.id.bind_text);
    
    String type = null;
    String bindMsg = null;
    Bundle bundle = getIntent().getExtras();
    if (null != bundle) {
      type = bundle.getString("type");
      bindMsg = bundle.getString("bindMsg");
      extendedMsg = bundle.getString("extendedMsg");
      payData = bundle.getString("payData");
    }
    RechargeConfig rechargeInfo = TextUtils.isEmpty(extendedMsg) ? RechargeActivity.cachedInfo : RechargeActivityMember.sRechargeList;
    if (rechargeInfo != null) {
      rechargeItem = rechargeInfo.findItemByType(type);
    }
    if ((rechargeItem == null) || (rechargeItem.products == null)) {
      finish();
      return;
    }
    nameView.setText(rechargeItem.title);
    descriptionView.setText(rechargeItem.notice);
    // The bind hint is shown only when the list screen passed one.
    if (TextUtils.isEmpty(bindMsg)) {
      bindPhoneText.setVisibility(View.GONE);
      bindButton.setVisibility(View.GONE);
    } else {
      bindPhoneText.setText(bindMsg);
      bindButton.setOnClickListener(new ConfirmButtonListener(this));
    }
    optionList.setAdapter(new ProductArrayAdapter(this, rechargeItem.products));
    ViewHeightUtils.setListViewHeight(optionList);
    optionList.setOnItemClickListener(new ConfirmItemClickListener(this));
    
    registerReceiver(finishReceiver, new IntentFilter("bind.mobile.success"));
    registerReceiver(statisticsReceiver, new IntentFilter("com.readingjoy.billing.alipay"));
    registerReceiver(webViewReceiver, new IntentFilter("cn.velvinor.iydpay.iydwap"));
    new ActionOverlay(this).setButtonListener(new ConfirmRetryClickListener(this));
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    try {
      unregisterReceiver(finishReceiver);
      unregisterReceiver(statisticsReceiver);
      unregisterReceiver(webViewReceiver);
    } catch (Exception e) {
    }
  }
}
