/*
 * Second-level screen that lists the cards of a single channel group. onCreate reads flag,
 * extendedMsg and payData from the extras. It takes its config from RechargeActivity.cachedInfo,
 * or from RechargeActivityMember.sRechargeList when extendedMsg is present, and finds the group
 * whose category matches flag. showCards renders that group or closes the screen. Choosing a card
 * opens the input screen with request 100, and results with go 4097 or 4098 are passed back to the
 * caller.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ViewHeightUtils;
import cn.velvinor.ui.CustomToast;

import java.util.List;

public class RechargeActivityCards
  extends IydBaseActivity
{
  private ListAdapter cardAdapter;
  /**
   * Category received from the caller, used to find cardGroup and passed on to the input screen.
   */
  String flag;
  private ScrollView scrollView;
  RechargeConfig rechargeInfo;
  ListView listView;
  TextView typePrompt;
  TextView nameView;
  TextView descriptionView;
  ChannelGroup cardGroup;
  private String extendedMsg = null;
  private String payData;
  View loadingView;
  
  public RechargeActivityCards() {}
  
  /**
   * Forwards this screen's flag, extendedMsg and payData with the chosen item's type, so the input
   * screen gets the same context.
   */
  final void startInput(ChannelItem item) { System.out.println("__tester__ IntentConfirmList");
    Intent intent = new Intent();
    intent.setClass(this, RechargeActivityInput.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    
    intent.putExtra("type", item.type);
    intent.putExtra("flag", flag);
    intent.putExtra("extendedMsg", extendedMsg);
    intent.putExtra("payData", payData);
    startActivityForResult(intent, 100);
  }
  
  /**
   * Unlike RechargeActivity.finishWithResult, this finishes for every go value, 4097 included.
   */
  final void finishWithResult(int go, int resultCode) {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("go", go);
    bundle.putBoolean("editclear", true);
    intent.putExtras(bundle);
    setResult(resultCode, intent);
    finish();
  }
  
  boolean setTextIfNotNull(TextView view, String text) {
    boolean isSet = false;
    if ((view != null) && (text != null)) {
      view.setText(text);
      isSet = true;
    }
    return isSet;
  }
  
  /**
   * Closes the screen when there is no config or no matching group. scrollToTop still runs
   * afterwards in that case.
   */
  void showCards() {
    if ((rechargeInfo == null) || (cardGroup == null)) {
      finish();
    } else {
      loadingView.setVisibility(View.GONE);
      setTextIfNotNull(nameView, cardGroup.name);
      setTextIfNotNull(typePrompt, "请选择充值卡类型：");
      // "digital_cards" groups get fixed multi-line instructions; any other category shows the
      // group name as its description.
      if (cardGroup.category.equals("digital_cards")) {
        setTextIfNotNull(descriptionView, "1、请仔细核对您的充值卡是否与选择的充值方式一致，以免选择错误，给您造成不必要的损失。\n2、请您保留充值卡，确认充值到账后再丢弃充值卡。\n3、充值中遇到问题，请致电书友客服95000000，客服电话按市话费标准收取，无长途费。\n4、书友客服QQ：123456789\n");
      } else {
        setTextIfNotNull(descriptionView, cardGroup.name);
      }
      List items = cardGroup.items;
      // The adapter is only set when the group has items; otherwise the list keeps its layout
      // default.
      if ((items != null) && (items.size() > 0)) {
        cardAdapter = new SimpleChannelAdapter(this, cardGroup);
        
        listView.setAdapter(cardAdapter);
        
        ViewHeightUtils.setListViewHeight(listView);
        listView.setVisibility(View.VISIBLE);
      }
    }
    ViewHeightUtils.scrollToTop(scrollView);
  }
  
  /**
   * Request 10664 shows a long toast with the request code and a success or failure text,
   * depending on whether resultCode is RESULT_OK.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 10664: 
      if (resultCode == RESULT_OK)
      {
        CustomToast.makeText(requestCode + "发送成功", Toast.LENGTH_LONG).show();
      } else {
        CustomToast.makeText(requestCode + "发送失败", Toast.LENGTH_LONG).show();
      }
      break;
    case 100: 
      if (data != null) {
        // A missing go extra defaults to 4099. Both 4097 and 4098 forward the result and finish,
        // so the caller sees the same data; other values keep this screen open.
        int go = data.getIntExtra("go", 4099);
        switch (go)
        {
        case 4097: 
        case 4098: 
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
    setContentView(R.layout.d_recharge_activity);
    
    nameView = ((TextView)findViewById(R.id.name));
    typePrompt = ((TextView)findViewById(R.id.recharge_type_prompt));
    loadingView = findViewById(R.id.loading);
    listView = ((ListView)findViewById(R.id.recharge_channle_list));
    descriptionView = ((TextView)findViewById(R.id.description_text));
    scrollView = ((ScrollView)findViewById(R.id.activity_scroll));
    
    listView.setOnItemClickListener(new CardsItemClickListener(this));
    
    Bundle bundle = getIntent().getExtras();
    // With no extras, flag, extendedMsg and payData stay null, and the null flag is then passed to
    // findGroupByCategory.
    if (null != bundle) {
      flag = bundle.getString("flag");
      extendedMsg = bundle.getString("extendedMsg");
      payData = bundle.getString("payData");
    }
    // A null or empty extendedMsg selects the config cached by RechargeActivity.
    if (TextUtils.isEmpty(extendedMsg)) {
      rechargeInfo = RechargeActivity.cachedInfo;
    } else {
      rechargeInfo = RechargeActivityMember.sRechargeList;
    }
    
    if (rechargeInfo != null) {
      // cardGroup stays null when no config was cached, and showCards then finishes the screen.
      cardGroup = rechargeInfo.findGroupByCategory(flag);
    }
    showCards();
    
    new ActionOverlay(this).setButtonListener(new CardsRetryClickListener(this));
    ViewHeightUtils.scrollToTop(scrollView);
  }
}
