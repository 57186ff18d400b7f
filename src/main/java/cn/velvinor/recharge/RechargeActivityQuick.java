/*
 * Drives the recharge screen for a pending book order. The user picks a payment channel and
 * amount, the payment is started, and the order status is then checked until a result can be
 * shown. onCreate reads the order JSON and extras, and init binds the views and fills the order
 * summary. loadChannels then asks PaymentManager for the channel groups, and its callback fills
 * channelData so showChannelList and showChannel can draw the tabs and options. payWith starts a
 * payment, and its outcome comes back in onActivityResult. That method stores resultCode and the
 * tip strings, then either shows a result or starts a timed status query through mHandler and a
 * Timer. The selected channel, option and amount indexes, resultCode, and the pending pay type and
 * params are fields shared by these steps, and close reports the final outcome by broadcast.
 */
package cn.velvinor.recharge;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.ViewHeightUtils;
import cn.velvinor.bookdownload.order.PayInfo;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.paymgr.core.PaymentManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.CustomClientToWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivityQuick extends IydBaseActivity {
    /**
     * Reset to 1 each time a payment result arrives in onActivityResult.
     */
    int attemptCount = 1;
    ScrollView scrollView;
    RechargeConfig channelData;
    PaymentManager payManager;
    LoadingDialog loadingDialog;
    String remainBalance;
    String bookname;
    String fromPage;
    PayInfo payInfo;
    String toPage;
    private TextView orderLabelText;
    private LinearLayout pointsLayout;
    TextView remainText;
    private LinearLayout loadingLayout;
    Button historyEntryButton;
    RelativeLayout resultView;
    private LinearLayout channelContainer;
    Button historyButton;
    private TextView errorText;
    TextView resultMessageText;
    private TextView detailText;
    private TextView descText;
    private LinearLayout smsLayout;
    ListView channelList;
    private LinearLayout optionsLayout;
    TextView tipText;
    TextView cardTipText;
    private LinearLayout cardLayout;
    GridView cardGrid;
    EditText cardNumberInput;
    EditText cardPassInput;
    Button cardAddButton;
    Button cardSubmitButton;
    private TextView userText;
    Button resultButtonOne;
    Button resultButtonTwo;
    private TextView titleText;
    ProgressBar progressBar;
    /**
     * Index into channelData.groups of the tab currently shown.
     */
    int selectedChannel;
    /**
     * Index into the products array of the current option, used by submitCard to pick the card
     * product id.
     */
    int selectedAmount;
    /**
     * Index into the items of the selected group; showChannel's list branch always reads item 0,
     * while the card branch and receipts use this value.
     */
    int selectedOption;
    private LinearLayout bottomLayout;
    private LinearLayout footerLayout;
    /**
     * Sent both as the request tag inside the base params and as the request code for the balance
     * query, so the handler can tell its response apart.
     */
    final int queryRequestCode = 32;
    final int payRequestCode = 1690;
    /**
     * Request code for the receipt upload posted by submitReceipt.
     */
    final int receiptRequestCode = 1691;
    private TextView bookNameText;
    private LinearLayout resultLayout;
    ImageView resultIcon;
    private TextView rangeText;
    private TextView pointsLabelText;
    String chapterRange;
    String pointsText;
    final boolean initialPolling = true;
    /**
     * True while the result panel is on screen: showResult sets it and showChannel clears it.
     * refresh reads it to decide whether to queue another status query.
     */
    boolean resultShown = false;
    boolean finishedOk;
    String packType;
    /**
     * Holds the payment screen's result: 0 shows the failure panel, 2 and -2 show success or
     * paid-hint panels, and 1 or 2 from onActivityResult start polling.
     */
    int resultCode;
    HttpRequester serviceClient = null;
    String orderId;
    String position = "";
    String message;
    TextView bindPhoneText;
    TextView bindPhoneHint;
    String bindPhoneNumber = "";
    String rechargeInfoJson;
    Button bindPhoneButton;
    String defaultText = "";
    Button cardSubmit;
    String channelType = "";
    GridView amountGrid;
    String billingInfoUrl = "http://s.bookstore.example/mobile/webServer/openBillingUserInfo";
    /**
     * Extra request data for loading channels; onCreate fills it with the recharge info JSON and
     * the user id, and onDestroy clears it.
     */
    Map channelParams = new HashMap();
    private int requestCode = 0;
    ExpandableHeightGridView expandableGrid;
    /**
     * The three receivers below are registered in onCreate and unregistered in onDestroy, so each
     * lives exactly as long as the activity.
     */
    private final BroadcastReceiver iydPayReceiver = new QuickWebViewReceiver(
            this);
    private final BroadcastReceiver bindMobileReceiver = new BindMobileReceiver(
            this);
    private final BroadcastReceiver alipayReceiver = new AlipayReceiver(
            this);
    /**
     * Read by the handler when a query message arrives; sendQueryMessage sets it just before
     * posting so the flag matches that message.
     */
    boolean pollingEnabled;
    /**
     * Wall-clock time in ms after which isPollExpired reports true; set in onActivityResult from
     * the channel's estimated result time.
     */
    long pollDeadline;
    /**
     * The same handler receives the HTTP responses, because getServiceClient builds HttpRequester
     * with it, and the delayed query messages from sendQueryMessage.
     */
    final Handler mHandler = new RechargeHandler(this);
    /**
     * Created lazily by showProgress and reused, so at most one spinner exists per activity.
     */
    ProgressDialog spinnerDialog = null;
    /**
     * Raw JSON string from the payment screen's "receipt" extra, parsed later by submitReceipt.
     */
    String receiptData = null;
    /**
     * Kept with pendingParams after payWith so retryPendingPay can start the same payment again.
     */
    String pendingPayType;
    String resultMessage = null;
    String tipOne = null;
    String tipTwo = null;
    Map pendingParams;
    private ImageButton backImgButton;

    /**
     * Opens the recharge list; ref tells the server where the user came from.
     */
    public static void open(Context context, String ref) {
        Intent intent = new Intent();
        intent.setClass(context, RechargeActivity.class);
        intent.putExtra("ref", ref);
        context.startActivity(intent);
    }

    public static void openMemberPage(Context context, String ref) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("jsonInfo", buildMemberWebJson(ref));
        intent.putExtras(bundle);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    /**
     * Builds the JSON that CustomClientToWeb reads to open the member page as a normal screen with
     * an empty button list. Returns an empty string if building the object throws.
     */
    private static String buildMemberWebJson(String ref) {
        String json = "";
        try {
            JSONObject object = new JSONObject();
            object.put("screenId", "normal");
            object.put("screenType", "button");
            object.put("screenDel", "none");
            object.put("closeConf", "false");
            object.put("title", "会员");
            String url = "http://s.bookstore.example/mobile/reader/bs/apply/member";
            // Appends ref as the first query parameter when the URL has no query, otherwise as an
            // extra one.
            if (url.contains("?")) {
                url = url + "&ref=" + ref;
            } else {
                url = url + "?ref=" + ref;
            }
            ReadingJoyApp.logService.log("[COMMON]",
                    "[DEBUG]", url, false);
            object.put("url", url);
            object.put("buttons", new JSONArray());
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Drops the old channel list first, so getChannelCount returns 0 until the QuickPayCallback
     * fills channelData again. force only controls the loading dialog; onCreate passes false
     * because loadingDialog is created after this call there.
     */
    void loadChannels(Map extraParams, boolean force) {
        if (channelData.groups != null) {
            channelData.groups.clear();
            channelData.groups = null;
        }
        if (force) {
            loadingDialog.show();
        }
        payManager.getPayment2(new QuickPayCallback(this), extraParams);
    }

    // Posts a delayed message asking the handler to query the order status
    void sendQueryMessage(boolean poll, int arg, long delay) {
        pollingEnabled = poll;
        Message msg = new Message();
        // The handler matches this what value to run a status query; arg carries the attempt
        // value, and delay is in ms.
        msg.what = 524545;
        msg.arg1 = arg;
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Hides the balance and shows the spinner while the balance query (code 32) is in flight. If
     * the success panel (resultCode 2) is on screen, it also queues a non-polling status query 10
     * ms later.
     */
    final void refresh() {
        remainText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        getServiceClient().post(
                "http://z.bookstore.example/mobile/serverx/android/5.8",
                BookApiUtils.buildBaseParams(String.valueOf(queryRequestCode)),
                queryRequestCode);
        if ((resultShown)
                && (2 == resultCode)) {
            sendQueryMessage(false, 1, 10);
        }
    }

    /**
     * Shows an empty-message spinner before handing off to PaymentManager. The type and params are
     * saved first so retryPendingPay can reuse them.
     */
    void payWith(String payType, Map params) {
        showLoading("");
        this.pendingPayType = payType;
        pendingParams = params;
        payManager.pay(this, pendingPayType, pendingParams);
    }

    /**
     * A null description dismisses the spinner if it is showing and otherwise does nothing. Any
     * other value creates the non-cancelable spinner once, updates its text and shows it if
     * hidden.
     */
    private void showProgress(String description) {
        if (description == null) {
            if ((spinnerDialog != null) && (spinnerDialog.isShowing())) {
                spinnerDialog.dismiss();
                return;
            }
        } else {
            if (spinnerDialog == null) {
                spinnerDialog = new ProgressDialog(this);
                spinnerDialog.setCancelable(false);
                spinnerDialog.setIndeterminate(true);
                spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            spinnerDialog.setMessage(description);
            if (!spinnerDialog.isShowing())
                spinnerDialog.show();
        }
    }

    /**
     * Switches to the given tab and hides the result panel. The tab's own button is disabled so it
     * draws as the selected state. The layout comes from the group's category: sms and online
     * channels list the products of item 0, while the two card categories show the card grid.
     * channelType is a field, so if groups is null the previous tab's type still picks the layout.
     */
    final void showChannel(int channelIndex) {
        showProgress(null);
        resultShown = false;
        resultView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);

        footerLayout.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.rj_recharge_title));
        int channelCount = getChannelCount();
        channelContainer.setVisibility(View.VISIBLE);
        scrollView.setBackgroundColor(Color.LTGRAY);
        // Only the capped count from getChannelCount is walked, matching the buttons tagged by
        // showChannelList.
        for (int i = 0; i < channelCount; i++) {
            View viewItem = channelContainer.findViewWithTag("button" + i);
            if (viewItem != null) {
                viewItem.setEnabled(channelIndex != i);
            }
        }
        selectedChannel = channelIndex;
        int imageId = -1;
        // Only these categories get an icon for the list rows; every other category leaves imageId
        // at -1.
        if ((channelData.groups != null)
                && (channelData.groups.get(channelIndex) != null)) {
            this.channelType = channelData.groups.get(channelIndex).category;
            if ((channelType.equals("iap"))
                    || (channelType.equals("iap-rlw"))) {
                imageId = channelData.groups.get(channelIndex).iconRes;
            } else if (channelType.equals("unicom_vac")) {
                imageId = channelData.groups.get(channelIndex).iconRes;
            } else if (channelType.equals("telecom-app")) {
                imageId = channelData.groups.get(channelIndex).iconRes;
            }
            // The bound-phone row appears only for sms with a known number; every other case hides
            // all three views.
            if ((channelType.equals("sms"))
                    && (!TextUtils.isEmpty(bindPhoneNumber))) {
                bindPhoneText.setVisibility(View.VISIBLE);
                bindPhoneHint.setVisibility(View.GONE);
                bindPhoneButton.setVisibility(View.VISIBLE);
                this.bindPhoneText.setText("当前绑定的手机号：" + bindPhoneNumber);
                bindPhoneButton.setText("重新绑定");
            } else {
                bindPhoneText.setVisibility(View.GONE);
                bindPhoneHint.setVisibility(View.GONE);
                bindPhoneButton.setVisibility(View.GONE);
            }
        }
        ChannelItem option;
        if ((channelType.equals("sms")) || (channelData.isOnlineChannel(channelType))) {
            smsLayout.setVisibility(View.GONE);
            channelList.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            option = getOption(channelIndex, 0);
            // Returning here skips the scroll-to-top and keyboard hiding at the end of the method.
            if ((option == null) || (option.products == null)
                    || (option.products.length <= 0))
                return;
            String[] products = new String[option.products.length];
            String[] descriptions = new String[option.products.length];
            int j = 0;
            while (j < products.length) {
                products[j] = option.products[j].title;
                descriptions[j] = option.products[j].desc;
                j++;
            }
            // The adapter is built with the list view and no setAdapter call follows, so it is
            // expected to attach itself.
            new ChannelListAdapter(this, channelList, products, descriptions, imageId);
            ViewHeightUtils.setListViewHeight(channelList);
            channelList.setOnItemClickListener(new QuickItemClickListener(this, option));
            // With one product, its text is shown: the option notice for sms, otherwise the
            // product description. With several products, only sms shows the notice, and other
            // types hide the text. Windows line breaks are changed to "\n" for display.
            if (products.length == 1) {
                descText.setVisibility(View.VISIBLE);
                if (channelType.equals("sms")) {
                    if (option.notice != null) {
                        descText.setText(option.notice.replace("\r\n", "\n"));
                    }
                } else {
                    descText.setText(option.products[0].desc.replace("\r\n", "\n"));
                }
            } else if (channelType.equals("sms")) {
                if (option.notice != null) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(option.notice.replace("\r\n", "\n"));
                }
            } else {
                descText.setVisibility(View.GONE);
            }
            if (option.desc != null) {
                detailText.setText(option.desc.replace("\r\n", "\n"));
            }
        } else if ((channelType.equals("recharge_cards"))
                || (channelType.equals("digital_cards"))) {
            channelList.setVisibility(View.GONE);
            smsLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            descText.setVisibility(View.GONE);
            cardGrid.setAdapter(new CardGridAdapter(this));
            ViewHeightUtils.setGridViewHeight(cardGrid);
            cardSubmit.setOnClickListener(new QuickActionClickListener(this));
            // Card channels read the option at selectedOption instead of item 0, so the detail
            // text follows the option picked in the grid.
            option = getOption(channelIndex, selectedOption);
            if ((option != null) && (option.desc != null)) {
                detailText.setText(option.desc.replace("\r\n", "\n"));
            }
        }
        ViewHeightUtils.scrollToTop(scrollView);
        hideKeyboard();
    }

    /**
     * Rebuilds the tab strip from scratch, so calling it twice does not duplicate buttons. Each of
     * up to four groups gets a button of weight 1, so for example three tabs share the width in
     * thirds. Each button is followed by two 1-px divider views with 8 dp top and bottom margins.
     */
    final void showChannelList() {
        loadingLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.rj_recharge_title));
        int channelCount = getChannelCount();
        if (channelCount > 0) {
            LinearLayout.LayoutParams itemWeight = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
            dividerParams.setMargins(0, ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(8));
            channelContainer.removeAllViews();
            for (int i = 0; i < channelCount; i++) {
                Button button = new Button(this);
                // If a group's name cannot be read, the exception is swallowed and the button
                // stays blank instead of aborting the strip.
                try {
                    String groupName = channelData.getGroupName(channelData.groups.get(i));
                    button.setText(groupName);
                } catch (Exception e) {
                }
                button.setBackgroundResource(R.drawable.rj_recharge_btn_selector);
                button.setLayoutParams(itemWeight);
                button.setTextColor(getResources().getColorStateList(R.color.rj_main_font_selector));
                button.setTextSize(14.0F);
                button.setMaxLines(2);
                button.setPadding(0, 0, 0, 0);
                button.setMinHeight(FileUtils.spToPx(this, 14.0F));
                // This tag is how showChannel finds the button later to enable or disable it.
                button.setTag("button" + i);
                button.setOnClickListener(new QuickIndexClickListener(this, i));
                channelContainer.addView(button);
                View darkView = new View(this);
                darkView.setBackgroundColor(1140850688);
                channelContainer.addView(darkView, dividerParams);
                View lightView = new View(this);
                lightView.setBackgroundColor(1157627903);
                channelContainer.addView(lightView, dividerParams);
            }
            channelContainer.setVisibility(View.VISIBLE);
            scrollView.setBackgroundColor(Color.LTGRAY);
        }
    }

    /**
     * Stores the chosen option before reading it. The detail text and amount grid are refreshed
     * only when that option has a description.
     */
    final void showOptionDetail(int option) {
        selectedOption = option;
        ChannelItem item = getOption(selectedChannel, selectedOption);
        if (item != null && (item.desc != null)) {
            String description = item.desc.replace("\r\n", "\n");
            detailText.setText(description);
            showAmountGrid();
            scrollView.scrollBy(0, 0);
        }
    }

    /**
     * Switches the screen to the result panel according to resultCode. 0 shows the failure icon
     * with retry and other-method buttons, 2 shows history and continue buttons, and -2 shows
     * continue and done buttons. Any other code goes back to the current channel instead. The
     * message is tipOne if non-empty, else resultMessage, and tipTwo shows under it only when
     * tipOne is used and tipTwo is non-empty.
     */
    final void showResult() {
        showProgress(null);
        int statusCode = resultCode;
        hideKeyboard();
        resultShown = true;
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("充值结果");
        channelContainer.setVisibility(View.GONE);
        scrollView.setBackgroundColor(Color.LTGRAY);
        resultLayout.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        if (statusCode == 0) {
            errorText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setBackgroundResource(R.drawable.icon_down_red);
            resultButtonOne.setText("重试");
            resultButtonTwo.setText("其他充值方式");
            resultButtonOne.setVisibility(View.VISIBLE);
            resultButtonTwo.setVisibility(View.VISIBLE);
            resultMessageText.setTextColor(-38400);
        } else if (statusCode == 2) {
            resultButtonOne.setText("充值消费记录");
            resultButtonOne.setVisibility(View.VISIBLE);
            resultButtonTwo.setText("继续充值");
            resultButtonTwo.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.GONE);
        } else if (statusCode == -2) {
            resultButtonOne.setText("继续充值");
            resultButtonOne.setVisibility(View.VISIBLE);
            resultButtonTwo.setText("充值完成");
            resultButtonTwo.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.INVISIBLE);
            resultIcon.setVisibility(View.GONE);
        } else {
            showChannel(selectedChannel);
            return;
        }
        if ((tipOne == null) || ("".equals(tipOne))) {
            errorText.setVisibility(View.GONE);
            resultMessageText.setText(resultMessage);
        } else {
            resultMessageText.setText(tipOne);
            if ((tipTwo == null) || ("".equals(tipTwo))) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(tipTwo);
            }
        }
        resultButtonOne.setEnabled(true);
        // The left button's listener gets the status code, so one listener class serves all three
        // panels; the right button uses a default listener only for failure.
        resultButtonOne.setOnClickListener(new QuickModeClickListener(this, statusCode));
        if (statusCode == 0) {
            resultButtonTwo.setOnClickListener(new QuickDefaultClickListener(this));
        } else {
            resultButtonTwo.setOnClickListener(new QuickRetryClickListener(this, statusCode));
        }
        ViewHeightUtils.scrollToTop(scrollView);
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is swallowed,
     * so this is a no-op then.
     */
    private void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a payment without params is started again. A pending payment with
     * params, as card payments have, goes back to the channel screen and returns false; with
     * nothing pending, it does nothing and returns false.
     */
    final boolean retryPendingPay() {
        if (pendingPayType != null) {
            if (pendingParams == null) {
                payWith(pendingPayType, null);
                return true;
            }
            showChannel(selectedChannel);
        }
        return false;
    }

    final void showLoading(String message) {
        hideKeyboard();
        showProgress(message);
    }

    /**
     * Needs both card fields filled, otherwise only a long toast appears. The product at
     * selectedAmount supplies the pay type id, and the number and password go in as "cardnum" and
     * "cardpass".
     */
    final void submitCard() {
        if (cardNumberInput.getText().toString().equals("")
                || cardPassInput.getText().toString().equals("")) {
            CustomToast.makeText("卡号或密码不能为空", Toast.LENGTH_LONG).show();
        } else {
            ChannelItem item = getOption(selectedChannel, selectedOption);
            if ((item != null) && (item.products[selectedAmount] != null)) {
                String payType = item.products[selectedAmount].id;
                String cardNum = cardNumberInput.getText().toString();
                String cardPass = cardPassInput.getText().toString();
                Map payParams = new HashMap();
                payParams.put("cardnum", cardNum);
                payParams.put("cardpass", cardPass);
                payWith(payType, payParams);
            }
        }
    }

    /**
     * Maps a card code to its display name by exact, case-sensitive match; any unknown code gets
     * the generic other-card name. name must not be null.
     */
    final String getCardName(String name) {
        if (name.equals("easyown"))
            return "移动";
        if (name.equals("cucard"))
            return "联通";
        if (name.equals("ctcard"))
            return "电信";
        if (name.equals("jiuyou"))
            return "久游卡";
        if (name.equals("junnet"))
            return "骏卡";
        if (name.equals("netease"))
            return "网易卡";
        if (name.equals("qqcard"))
            return "QQ卡";
        if (name.equals("sndacard"))
            return "盛大卡";
        if (name.equals("sohu"))
            return "搜狐卡";
        if (name.equals("tianhong"))
            return "天宏卡";
        if (name.equals("tianxia"))
            return "天下卡";
        if (name.equals("wanmei"))
            return "完美卡";
        if (name.equals("zhengtu"))
            return "征途卡";
        if (name.equals("zongyou"))
            return "纵游卡";
        return "其他卡";
    }

    private void registerBindReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bind.mobile.success");
        registerReceiver(bindMobileReceiver, filter);
    }

    /**
     * Caps the tab count at four, so for example six groups give four tabs; showChannelList and
     * showChannel both rely on this cap.
     */
    private int getChannelCount() {
        int channelCount = readChannelCount();
        if (channelCount <= 4) {
            return channelCount;
        }
        return 4;
    }

    /**
     * Gives 0 when groups is null, since the exception is caught, for example before the channel
     * callback has run.
     */
    private int readChannelCount() {
        try {
            return channelData.groups.size();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Number of options in a group, or 0 when the group or list is missing or the index is out of
     * range.
     */
    final int getAmountCount(int channel) {
        try {
            return channelData.groups.get(channel).items.size();
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Binds the views and wires their listeners, then parses the order JSON passed from onCreate.
     * A JSONException stops parsing where it occurs, leaving the later fields null, and the labels
     * below then show those nulls. The option, footer, result and bottom sections stay hidden with
     * an empty title until the channels arrive.
     */
    private void init(String result) {
        channelContainer = ((LinearLayout) findViewById(R.id.select_container));
        optionsLayout = ((LinearLayout) findViewById(R.id.options_layout));
        cardLayout = ((LinearLayout) findViewById(R.id.card_layout));
        smsLayout = ((LinearLayout) findViewById(R.id.sms_layout));
        titleText = ((TextView) findViewById(R.id.title_titletext));
        errorText = ((TextView) findViewById(R.id.error_text));
        userText = ((TextView) findViewById(R.id.account_name));
        remainText = ((TextView) findViewById(R.id.balance_text));
        bookNameText = ((TextView) findViewById(R.id.buy_bookname));
        orderLabelText = ((TextView) findViewById(R.id.order_label));
        rangeText = ((TextView) findViewById(R.id.chapter_range));
        pointsLabelText = ((TextView) findViewById(R.id.points_text));
        bindPhoneText = ((TextView) findViewById(R.id.bind_phone_text));
        bindPhoneHint = ((TextView) findViewById(R.id.phone_hint));
        bindPhoneButton = ((Button) findViewById(R.id.bind_text));
        tipText = ((TextView) findViewById(R.id.tip_text));
        tipText.setVisibility(View.INVISIBLE);
        pointsLayout = ((LinearLayout) findViewById(R.id.points_layout));
        bottomLayout = ((LinearLayout) findViewById(R.id.recharge_bottom_view));
        resultLayout = ((LinearLayout) findViewById(R.id.result_layout));
        descText = ((TextView) findViewById(R.id.desc_text));
        detailText = ((TextView) findViewById(R.id.detail_text));

        channelList = ((ListView) findViewById(R.id.channel_list));
        progressBar = ((ProgressBar) findViewById(R.id.data_progress));
        expandableGrid = ((ExpandableHeightGridView) findViewById(R.id.expandable_grid));
        expandableGrid.setExpanded(true);
        cardGrid = ((GridView) findViewById(R.id.card_grid));
        amountGrid = ((GridView) findViewById(R.id.amount_grid));
        cardTipText = ((TextView) findViewById(R.id.card_tip));
        cardNumberInput = ((EditText) findViewById(R.id.card_no));
        cardPassInput = ((EditText) findViewById(R.id.card_pass));
        cardSubmit = ((Button) findViewById(R.id.card_submit));
        cardAddButton = ((Button) findViewById(R.id.add_text));
        cardSubmitButton = ((Button) findViewById(R.id.btn_card_yes_text));
        cardAddButton.setOnClickListener(new AddCardListener(this));
        cardSubmitButton.setOnClickListener(new CardPassListener(this));
        cardNumberInput.addTextChangedListener(new CardNumberWatcher(this));
        cardPassInput.addTextChangedListener(new CardPassWatcher(this));
        loadingLayout = ((LinearLayout) findViewById(R.id.data_layout));
        loadingLayout.setVisibility(View.VISIBLE);

        scrollView = ((ScrollView) findViewById(R.id.scrollView));
        scrollView.setBackgroundColor(Color.WHITE);
        resultView = ((RelativeLayout) findViewById(R.id.result_view));
        resultIcon = ((ImageView) findViewById(R.id.result_img));
        resultMessageText = ((TextView) findViewById(R.id.result_msg));
        resultButtonOne = ((Button) findViewById(R.id.result_btn_left));
        resultButtonTwo = ((Button) findViewById(R.id.result_btn_right));
        footerLayout = ((LinearLayout) findViewById(R.id.right_view));
        historyButton = ((Button) findViewById(R.id.change_text));
        historyButton.setOnClickListener(new QuickRefreshClickListener(this));

        backImgButton = ((ImageButton) findViewById(R.id.btn_back));
        backImgButton.setOnClickListener(new QuickDownloadClickListener(this));
        historyEntryButton = ((Button) findViewById(R.id.btn_view_order));
        if ((payInfo != null) && (payInfo.paid)) {
            historyEntryButton.setVisibility(View.VISIBLE);
        } else {
            historyEntryButton.setVisibility(View.GONE);
        }
        historyEntryButton.setOnClickListener(new QuickOrderClickListener(this));
        try {
            JSONObject json = new JSONObject(result);
            // The recharge info is kept as indented JSON text because onCreate sends it as the
            // "iydpay-data" channel parameter.
            this.rechargeInfoJson = json.getJSONObject("rechareInfo").toString(1);
            this.remainBalance = json.getString("remain");
            JSONObject orderInfo;
            // Tag 192 means the order comes as the first entry of an "orders" array; any other tag
            // means a single "order" object.
            if (json.getInt("tag") == 192) {
                JSONArray orderList = json.getJSONArray("orders");
                orderInfo = orderList.getJSONObject(0);
            } else {
                orderInfo = json.getJSONObject("order");
            }
            this.fromPage = orderInfo.getString("from");
            this.toPage = orderInfo.getString("to");
            this.pointsText = orderInfo.getString("pointStr");
            this.bookname = orderInfo.getString("bookName");
            // Builds the range label from size and the from/to chapters, e.g. size 10, from 1, to
            // 10 gives 共10章(1-10).
            this.chapterRange = "共" + orderInfo.getString("size") + "章(" + this.fromPage + "-" + this.toPage + ")";
            packType = orderInfo.getString("packType");
            this.message = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userText.setText(UserPrefs.getUSER());
        remainText.setText(remainBalance);
        bookNameText.setText(bookname);
        tipText.setText(message);
        bindPhoneButton.setOnClickListener(new QuickConfirmClickListener(this));
        // Both branches use the same label; only the points row differs, hidden for "full" packs
        // and shown otherwise.
        if ("full".equals(packType)) {
            orderLabelText.setText("订购图书：");
            pointsLayout.setVisibility(View.GONE);
        } else {
            orderLabelText.setText("订购图书：");
            pointsLayout.setVisibility(View.VISIBLE);
        }
        rangeText.setText(chapterRange);
        pointsLabelText.setText(pointsText);
        optionsLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        titleText.setText("");
    }

    /**
     * Timer and task for the end-of-window status query; scheduleQuery creates them and
     * cancelQuery discards them.
     */
    private Timer queryTimer = null;
    private TimerTask queryTimerTask = null;


    /**
     * Cancels any pending task first, so only one query is waiting at a time. The QueryTask runs
     * once on the Timer's background thread after the given number of ms.
     */
    private void scheduleQuery(long triggerAfterMillis) {
        if (queryTimer == null)
            queryTimer = new Timer();
        if (queryTimer != null) {
            if (queryTimerTask != null)
                queryTimerTask.cancel();
            queryTimerTask = new QueryTask(this);
            queryTimer.schedule(queryTimerTask, triggerAfterMillis);
            System.out.println("devlog queryTask :" + triggerAfterMillis + "ms");
        }
    }

    private void registerIydPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.velvinor.iydpay.iydwap");
        registerReceiver(iydPayReceiver, filter);
    }

    private void registerAlipayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.readingjoy.billing.alipay");
        registerReceiver(alipayReceiver, filter);
    }

    /**
     * A cancelled Timer cannot schedule new tasks, so it is also set to null; the next
     * scheduleQuery then builds a fresh one.
     */
    final void cancelQuery() {
        if (queryTimer != null) {
            if (queryTimerTask != null) {
                queryTimerTask.cancel();
                queryTimerTask = null;
            }
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /**
     * Returns null on any failure, such as null groups, a missing group or an index out of range,
     * so callers only need a null check.
     */
    final ChannelItem getOption(int channel, int position) {
        try {
            return ((ChannelItem) channelData.groups.get(channel).items.get(position));
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends the outcome as a broadcast carrying the PayInfo and the caller's request code, and
     * also sets the activity result. finishedOk picks RESULT_OK, otherwise RESULT_CANCELED.
     */
    protected void close() {
        Intent intent = new Intent(getPackageName());
        intent.setAction("action.cn.iyd.pay");
        intent.putExtra("BookDownloadPayInfo", payInfo);
        intent.putExtra("requestCode", requestCode);
        if (finishedOk) {
            setResult(RESULT_OK);
            intent.putExtra("resultCode", RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
            intent.putExtra("resultCode", RESULT_CANCELED);
        }
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Uploads the payment receipt for orderId with the receipt code. receiptData is parsed for
     * "receipt_data" and "type". If parsing fails, the receipt stays empty and the type falls back
     * to the selected item's type. Nothing is posted when no option is selected, although the
     * spinner is already showing.
     */
    final void submitReceipt() {
        showLoading("正在处理中");
        ChannelItem channelItem = getOption(selectedChannel, selectedOption);
        if (channelItem != null) {
            JSONObject json = null;
            String receipt = "";
            String receiptType = channelItem.type;
            try {
                json = new JSONObject(receiptData);
                receipt = json.optString("receipt_data", "");
                receiptType = json.optString("type", receiptType);

            } catch (Exception e) {
            }
            List payParams = BookApiUtils.buildReceiptParams(orderId, receipt, receiptType, 1);
            getServiceClient().post("http://z.bookstore.example/mobile/serverx/android/5.8", payParams, receiptRequestCode);
        }
    }

    /**
     * Built on first use with mHandler, so its responses reach the same handler as the query
     * messages.
     */
    HttpRequester getServiceClient() {
        if (serviceClient == null) {
            serviceClient = new HttpRequester(this, mHandler);
        }
        return serviceClient;
    }

    private void showAmountGrid() {
        amountGrid.setAdapter(new AmountGridAdapter(this));
        ViewHeightUtils.setGridViewHeight(amountGrid);
    }

    /**
     * Forces the -2 panel with a message asking the user to pick the done button if payment
     * finished.
     */
    public void showPaidHint() {
        resultMessage = "若您已支付完成，请选择“充值完成”";
        resultCode = -2;
        showResult();
    }

    /**
     * Dismisses the spinner before the activity goes away, then frees the channel params. Errors
     * from unregistering are swallowed; if one call throws, the calls after it in the block do not
     * run.
     */
    @Override
    protected void onDestroy() {
        showProgress(null);
        super.onDestroy();
        if (channelParams != null) {
            channelParams.clear();
            channelParams = null;
        }
        try {
            unregisterReceiver(bindMobileReceiver);
            unregisterReceiver(iydPayReceiver);
            unregisterReceiver(alipayReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Handles only request code 10664. Codes 1 and 2 start a polling window of the item's
     * estimated time in seconds, default 5. For example 8 gives 8000 ms: the deadline is now plus
     * 8000, the timer fires after 8 s, and a first query is posted after 10 ms. 0 shows the
     * failure panel and -2 the paid hint. Any other code just closes the spinner and toasts the
     * message if there is one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10664) {
            this.resultCode = resultCode;
            int estimatedTime = 5;
            attemptCount = 1;
            if (intent != null) {
                this.receiptData = intent.getStringExtra("receipt");
                this.resultMessage = intent.getStringExtra("message");
                this.tipOne = intent.getStringExtra("tip1");
                this.tipTwo = intent.getStringExtra("tip2");
            }
            ChannelItem channelItem = getOption(selectedChannel, selectedOption);
            if (channelItem != null) {
                estimatedTime = channelItem.estimatedResultTime;
            }
            if ((resultCode == 1)
                    || (resultCode == 2)) {

                long expires = estimatedTime * 1000;
                pollDeadline = (System.currentTimeMillis() + expires);
                scheduleQuery(expires);

                sendQueryMessage(true, 1, 10);
            } else {
                if (resultCode == 0) {
                    showResult();
                } else if (resultCode == -2) {
                    showPaidHint();
                } else {
                    showProgress(null);
                    if (resultMessage != null)
                        CustomToast.makeText(resultMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * True once the time set in onActivityResult has passed; before any payment pollDeadline is 0,
     * so this is already true.
     */
    boolean isPollExpired() {
        return System.currentTimeMillis() > pollDeadline;
    }

    /**
     * The intent must carry extras, since getExtras is used without a null check. init must run
     * before channelParams is filled because it sets rechargeInfoJson. loadChannels is called
     * without forcing because loadingDialog does not exist yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtil.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        String jsonStr = extras.getString("data");
        this.orderId = extras.getString("orderid");
        this.position = extras.getString("position");
        payInfo = (PayInfo) getIntent().getSerializableExtra("BookDownloadPayInfo");
        requestCode = getIntent().getIntExtra("requestCode", 0);
        setContentView(R.layout.layout_recharge);
        this.pollingEnabled = true;
        // ScreenUtil.init runs before super.onCreate; this soft input mode value is passed through
        // as given.
        getWindow().setSoftInputMode(242);
        channelData = new RechargeConfig();
        payManager = new PaymentManager(this);
        init(jsonStr);
        channelParams.put("iydpay-data", rechargeInfoJson);
        channelParams.put("user_id", UserPrefs.getUSER());
        loadChannels(channelParams, false);
        loadingDialog = LoadingDialog.create(this, getString(R.string.rj_recharge_loading_text));
        registerBindReceiver();
        registerIydPayReceiver();
        registerAlipayReceiver();
    }

    /**
     * Back always runs close, which finishes the activity, and the event is still passed on to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the recharge and spend history fragment in place, tagged "fragment_payhistory"; the
     * true flag is passed through to replaceFragment.
     */
    void openPayHistory() {
        this.replaceFragment(RechargeConsumeLogFragment.class, "fragment_payhistory", true, null);
    }
}
