package cn.velvinor.recharge;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.paymgr.PayCallback;
import cn.velvinor.paymgr.core.PaymentManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.PullToRefreshView;
import cn.velvinor.user.UserPrefs;

/**
 * Recharge channels for a member order: the server sends the channel setup of the order type, the
 * payment manager turns it into the channel list, and each chosen group opens its screen.
 */
public class RechargeActivityMember
  extends IydBaseActivity
{
  /**
   * Static so the card, input and confirm screens read the member list and pay through the same
   * manager.
   */
  public static RechargeConfig sRechargeList;
  public static PaymentManager paymentManager = null;
  ListView listView;
  TextView descriptionView;
  View loadingView;
  PullToRefreshView pullView;
  String mType;
  String processedRechargeInfo;
  private String extendedMsg;
  private String payData;
  final Handler handler = new MemberResultHandler(this);
  final HttpRequester requestService = new HttpRequester(this, handler);
  private final MemberStatisticsReceiver statisticsReceiver = new MemberStatisticsReceiver(this);
  private final MemberWebViewReceiver webViewReceiver = new MemberWebViewReceiver(this);
  
  public RechargeActivityMember() {}
  
  /**
   * Request 952 asks for the channel setup of the order type; the reply goes to handler.
   */
  final void requestRechargeInfo(String type) {
    List params = BookApiUtils.buildBaseParams("952");
    params.add(new BasicNameValuePair("type", type));
    requestService.postChecked("https://z.reader.example/mobile/serverx/android/5.8", params, 952);
  }
  
  /**
   * Keeps the channel setup ("rechareInfo", as the server spells it) of the reply.
   */
  final void parseRechargeInfo(String response) throws Exception {
    processedRechargeInfo = new JSONObject(response).getJSONObject("rechareInfo").toString();
  }
  
  final void loadList(String rechargeInfo) {
    Map params = new HashMap();
    params.put("iydpay-data", rechargeInfo);
    params.put("user_id", UserPrefs.getUSER());
    paymentManager.getPayment2(new PayCallback() {
      public void onResult(String data) {
        if (data == null) {
          showRechargeList(null);
        } else {
          new MemberChannelThread(RechargeActivityMember.this, data).start();
        }
      }
    }, params);
  }
  
  final void showRechargeList(RechargeConfig config) {
    loadingView.setVisibility(View.GONE);
    if ((config == null) || (config.groups == null)) {
      descriptionView.setText("加载列表失败，请下拉重试！");
      listView.setAdapter(null);
      return;
    }
    if (config.helpInfo != null) {
      descriptionView.setText(config.helpInfo.replace("\r\n", "\n"));
    }
    listView.setAdapter(new ChannelListAdapter2(this, config.groups));
  }
  
  final void refreshComplete() {
    pullView.onRefreshComplete();
  }
  
  /**
   * Sends a group to its screen, as the recharge list does, with the member order attached.
   */
  final void routeToActivity(ChannelGroup group) {
    Intent intent = new Intent();
    if (group.category.equals("recharge_cards")) {
      intent.setClass(this, RechargeActivityInput.class);
    } else if (group.category.equals("digital_cards")) {
      intent.setClass(this, RechargeActivityCards.class);
    } else {
      intent.setClass(this, RechargeActivityConfirm.class);
      intent.putExtra("type", ((ChannelItem)group.items.get(0)).type);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("flag", group.category);
    intent.putExtra("extendedMsg", extendedMsg);
    intent.putExtra("payData", payData);
    startActivityForResult(intent, 100);
  }
  
  /**
   * A result reported by the web payment page; it is shown on the result screen.
   */
  final void onPayResult(int resultCode, String receipt) {
    Intent data = new Intent();
    data.putExtra("receipt", receipt);
    RechargeActivityConfirm.openResult(this, resultCode, data, null, null, extendedMsg, payData);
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
    if ((requestCode == 100) && (data != null) && (data.getIntExtra("go", 4099) == 4098)) {
      setResult(resultCode, data);
      finish();
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.d_recharge_member);
    
    pullView = ((PullToRefreshView)findViewById(R.id.pull_refresh_view));
    listView = ((ListView)findViewById(R.id.recharge_channle_list));
    descriptionView = ((TextView)findViewById(R.id.description_text));
    loadingView = findViewById(R.id.loading);
    findViewById(R.id.btn_back).setOnClickListener(new MemberCloseClickListener(this));
    
    pullView.setPullCallback(new MemberTabListener(this));
    pullView.setEdgeChecker(new MemberListTopChecker(this));
    listView.setOnItemClickListener(new MemberItemClickListener(this));
    
    Bundle bundle = getIntent().getExtras();
    if (null != bundle) {
      mType = bundle.getString("type");
      extendedMsg = bundle.getString("pcode");
      payData = bundle.getString("payData");
    }
    paymentManager = new PaymentManager(this);
    registerReceiver(statisticsReceiver, new IntentFilter("com.readingjoy.billing.alipay"));
    registerReceiver(webViewReceiver, new IntentFilter("cn.velvinor.iydpay.iydwap"));
    if (!TextUtils.isEmpty(mType)) {
      requestRechargeInfo(mType);
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    try {
      unregisterReceiver(statisticsReceiver);
      unregisterReceiver(webViewReceiver);
    } catch (Exception e) {
    }
  }
}
