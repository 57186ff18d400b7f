package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.ViewHeightUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import java.util.HashMap;

/**
 * Recharge by prepaid card: pick the card kind and the amount, enter the card number and password,
 * and pay through the payment manager.
 */
public class RechargeActivityInput
  extends IydBaseActivity
{
  EditText cardNumberInput;
  EditText cardPassInput;
  View clearNumberButton;
  View clearPassButton;
  TextView amountHintView;
  TextView nameView;
  GridView cardGrid;
  GridView amountGrid;
  ChannelGroup cardGroup;
  ChannelItem rechargeItem;
  Product[] options;
  int selectedCard = -1;
  int selectedOption = 0;
  PaymentOptionAdapter optionAdapter;
  final Handler handler = new InputHandler(this);
  private String extendedMsg = null;
  private String payData;
  
  public RechargeActivityInput() {}
  
  final void finishWithResult(int go, int resultCode) {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("go", go);
    bundle.putBoolean("editclear", true);
    intent.putExtras(bundle);
    setResult(resultCode, intent);
    finish();
  }
  
  /**
   * Rebuilds the amount choices of the selected card; an adapter already set is kept.
   */
  final void refreshView() {
    if (rechargeItem != null) {
      nameView.setText(rechargeItem.title);
    }
    if ((optionAdapter == null) && (options != null)) {
      optionAdapter = new PaymentOptionAdapter(this, handler, options);
      amountGrid.setAdapter(optionAdapter);
      ViewHeightUtils.setGridViewHeight(amountGrid);
    }
  }
  
  final void submitRecharge() {
    String number = cardNumberInput.getText().toString().trim();
    String pass = cardPassInput.getText().toString().trim();
    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(pass)) {
      CustomToast.makeText("请输入卡号和密码", Toast.LENGTH_SHORT).show();
      return;
    }
    if ((options == null) || (selectedOption >= options.length)) {
      return;
    }
    HashMap params = new HashMap();
    params.put("channel_type", UserPrefs.getChannelType());
    params.put("channel_id", UserPrefs.getChannelId());
    params.put("extendedMsg", extendedMsg);
    params.put("payData", payData);
    params.put("cardnum", number);
    params.put("cardpass", pass);
    if (TextUtils.isEmpty(extendedMsg)) {
      if (RechargeActivity.loader != null) {
        RechargeActivity.loader.pay(this, options[selectedOption].id, params);
      }
    } else if (RechargeActivityMember.paymentManager != null) {
      RechargeActivityMember.paymentManager.pay(this, options[selectedOption].id, params);
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 10664: 
      RechargeActivityConfirm.openResult(this, resultCode, data, rechargeItem, 
        options[selectedOption].id, extendedMsg, payData);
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
    setContentView(R.layout.d_recharge_input);
    
    nameView = ((TextView)findViewById(R.id.name));
    cardGrid = ((GridView)findViewById(R.id.cardslist));
    amountGrid = ((GridView)findViewById(R.id.paygrid));
    amountHintView = ((TextView)findViewById(R.id.pay_desc));
    cardNumberInput = ((EditText)findViewById(R.id.cardedit_et1));
    cardPassInput = ((EditText)findViewById(R.id.cardedit_et2));
    clearNumberButton = findViewById(R.id.cardedit_clear1);
    clearPassButton = findViewById(R.id.cardedit_clear2);
    
    clearNumberButton.setOnClickListener(new ClearFirstInputListener(this));
    clearPassButton.setOnClickListener(new ClearSecondInputListener(this));
    cardNumberInput.addTextChangedListener(new FirstFieldWatcher(this));
    cardPassInput.addTextChangedListener(new SecondFieldWatcher(this));
    findViewById(R.id.pay_confirm).setOnClickListener(new InputSubmitListener(this));
    
    String type = null;
    String flag = null;
    Bundle bundle = getIntent().getExtras();
    if (null != bundle) {
      type = bundle.getString("type");
      flag = bundle.getString("flag");
      extendedMsg = bundle.getString("extendedMsg");
      payData = bundle.getString("payData");
    }
    RechargeConfig rechargeInfo = TextUtils.isEmpty(extendedMsg) ? RechargeActivity.cachedInfo : RechargeActivityMember.sRechargeList;
    if (rechargeInfo != null) {
      cardGroup = rechargeInfo.findGroupByCategory(flag);
    }
    if ((cardGroup == null) || (cardGroup.items == null) || (cardGroup.items.isEmpty())) {
      finish();
      return;
    }
    // The card given by "type" is checked first; without one the first card is used.
    int first = 0;
    for (int i = 0; i < cardGroup.items.size(); i++) {
      if (((ChannelItem)cardGroup.items.get(i)).type.equals(type)) {
        first = i;
      }
    }
    PaymentOptionAdapter cardAdapter = new PaymentOptionAdapter(this, handler, cardGroup.items);
    cardGrid.setAdapter(cardAdapter);
    ViewHeightUtils.setGridViewHeight(cardGrid);
    cardAdapter.radioButtons[first].setChecked(true);
    
    new ActionOverlay(this).setButtonListener(new InputRetryListener(this));
  }
}
