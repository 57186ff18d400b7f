/*
 * Shows the outcome of a recharge described by a result code plus texts. readResultParams and
 * onRestoreInstanceState read the fields under the keys that onSaveInstanceState writes. An empty
 * extendedMsg selects member mode, which requests user info and holds a code-2 result behind a
 * processing status until estimatedTime seconds pass; otherwise the order message is posted to the
 * server. updateResultView draws the screen from resultCode, mHandler carries delayed status
 * messages, and a one-task Timer fires ResultTimeoutTask at the deadline. When request 10664
 * returns to onActivityResult, it brings a new result and restarts the cycle.
 */
package cn.velvinor.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 充值结果查询页面
 */
public class RechargeActivityResult extends IydBaseActivity {

    String type;
    /**
     * 详细描述
     */
    String desc;
    /**
	 * 标题，显示在标题栏上
	 */
    String title;
    /**
     * Result state chosen by the caller: -2 awaits confirmation, 0 failed, 1 succeeded, 2 awaits
     * verification; any other value toasts the message and finishes the screen.
     */
    int resultCode;
    String receipt;
    /**
     * 提示信息，将在界面展示出来
     */
    String message;
    /**
     * Optional hint pair: when tip1 is set it replaces message in messageView and tip2 shows
     * beneath it; otherwise message is shown and tip2 is hidden.
     */
    String tip1;
    String tip2;

    /**
     * Order id given to the payment loader in startPayment; it defaults to an empty string when
     * the extra is missing.
     */
    String payId;

    //是否已显示“处理中”状态
    boolean processingShown = false;
    
    // 预计查询时长（秒），由入口传值进入
    int estimatedTime = 5;
    
    TextView titleView, extraText, extraView1, extraView2;
    LinearLayout loadingLayout, descLayout, footerLayout;
    TextView userView;
    ProgressBar progressBar;
    ImageView resultIcon;
    
    Button primaryButton, secondaryButton;

    //请求码及消息类型
    final int requestCode = 0x20;
    /**
     * What code for the status messages that sendStatusMessage posts to mHandler.
     */
    final int queryWhat = 0x80101;
    final int showResultWhat = 0x80102;

    /**
     * Shorthand for sendStatusMessage with a 10 ms delay, so the update runs from the handler
     * queue rather than inline.
     */
    private void showStatus(boolean isProcessing, int remaining, String message) {
    	sendStatusMessage(isProcessing, remaining, message, 10);
    }

    /**
     * Packs the status into one Message: arg1 is 1 while processing and 0 otherwise, arg2 is the
     * remaining count, and obj is the text, delivered after duration ms. For example (true, 1,
     * text, 1000) arrives one second later with arg1 1 and arg2 1.
     */
    private void sendStatusMessage(boolean isProcessing, int remaining, String message, int duration) {
        Message msg = new Message();
        msg.what = queryWhat;
        msg.arg1 = isProcessing ? 1 : 0;
        msg.arg2 = remaining;
        msg.obj = message;
        mHandler.sendMessageDelayed(msg, duration);
    }

    /**
     * Hint line that both refreshState and the result view of the non-member mode hide.
     */
    TextView queryHint;
    /**
     * Hides the hint, then in member mode shows the spinner and requests user info tagged
     * requestCode, while the other mode hides the spinner. When active, member mode posts a
     * querying status that is marked as processing only when fromUser is false, and the other mode
     * posts the order query again.
     */
    final void refreshState(boolean active, boolean fromUser) {
    	queryHint.setVisibility(View.GONE);

        if (isMemberMode()) {
            progressBar.setVisibility(View.VISIBLE);
            getRequestHelper().sendRequest(BookApiUtils.getUserInfoUrl(), requestCode);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        
        if (active) {
            if (isMemberMode()) {
                showStatus(!fromUser, 1, "正在查询中");
            } else {
            	queryOrderResult();
            }
        }
    }

    /**
     * Looks the pid up in a cached RechargeConfig: member mode reads RechargeActivity.cachedInfo
     * and the other mode reads RechargeActivityMember.sRechargeList; the result is false while
     * that cache is null.
     */
    final boolean isChannelValid(String pid) {
        RechargeConfig list = isMemberMode() ? RechargeActivity.cachedInfo : RechargeActivityMember.sRechargeList;
        return list == null ? false : list.isCardType(pid);
    }

    /**
     * 调用充值渠道进行支付
     */
    final void startPayment(String pid) {
        // The payment extras carry the user's channel type and id plus extendedMsg and payData as
        // received. Member mode pays through RechargeActivity.loader and the other mode through
        // RechargeActivityMember.paymentManager; nothing happens when the chosen one is null.
        Map<String, String> data = new HashMap<String, String>();
        data.put("channel_type", UserPrefs.getChannelType());
        data.put("channel_id", UserPrefs.getChannelId());
        data.put("extendedMsg", extendedMsg);
        data.put("payData", payData);

        if (isMemberMode()) {
            if (RechargeActivity.loader != null) {
            	RechargeActivity.loader.pay(this, payId, data);
            }
        } else if (RechargeActivityMember.paymentManager != null) {
        	RechargeActivityMember.paymentManager.pay(this, payId, data);
        }
    }

    /**
     * 延时查询订单状态，再次调用时取消尚未执行的查询
     * @param delayMillis 延时时间间隔
     */
    private Timer queryTimer = null;
    private TimerTask queryTask = null;
    /**
     * The Timer is created once and reused. A cancelled TimerTask cannot be scheduled again, so
     * each call builds a fresh ResultTimeoutTask, and at most one task stays pending.
     */
    private void scheduleQuery(long delayMillis) {
        if (queryTimer == null) {
            queryTimer = new Timer();
        }
        if (queryTimer != null) {
            if (queryTask != null) {
                queryTask.cancel();
            }
            queryTask = new ResultTimeoutTask(this);
            queryTimer.schedule(queryTask, delayMillis);
            System.out.println("devlog queryTask :" + delayMillis + "ms");
        }
    }

    /**
     * Member mode means extendedMsg is null or empty. The field starts as an empty string, so the
     * screen is in member mode until the extras supply a value.
     */
    final boolean isMemberMode() {
        return TextUtils.isEmpty(extendedMsg);
    }

    /**
     * 通过订单信息查询充值情况
     */
    LoadingDialog loadingDialog = null;
    Map params = null;
    /**
     * Shows one shared loading dialog, created on first use with a ResultDismissListener, then
     * posts the order parameters built from extendedMsg, tagged 653, through the HttpRequester
     * bound to mHandler.
     */
    final void queryOrderResult() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createWithListener(this, getResources().getString(R.string.wait), new ResultDismissListener(this));
        }
        loadingDialog.show();
        getRequestHelper().postChecked("https://z.reader.example/mobile/serverx/android/5.8", BookApiUtils.buildOrderMsgParams(extendedMsg), 653);
    }

    /**
     * 充值后刷新界面显示
     */
    final void updateResultView() {
        // The title and user line are set on every call, including the waiting branch below.
        titleView.setText(title + "充值结果");
        
        userView.setText(UserPrefs.getUSER());
        
        //超出预计时间或无需等待时，直接展示结果
        if (!isMemberMode() || isResultTimeout() || 2 != resultCode) {     
            // Once the deadline has passed, no timed query is needed any more, so the timer and
            // its pending task are dropped.
            if (isResultTimeout()) {
                cancelQueryTimer();
            }

            loadingLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
        	footerLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(desc)) {
            	descLayout.setVisibility(View.VISIBLE);
                // CRLF line breaks in the description become LF before display.
                String descCopy = desc.replace("\r\n", "\n");
                descText.setText(descCopy);
            } else {
            	descLayout.setVisibility(View.GONE);
            }

            //有提示1时分别显示两个提示，否则显示提示信息
            if (!TextUtils.isEmpty(tip1)) {
                messageView.setText(tip1);
                if (!TextUtils.isEmpty(tip2)) {
                	tip2View.setVisibility(View.VISIBLE);
                	tip2View.setText(tip2);
                } else tip2View.setVisibility(View.GONE);
            } else {
            	tip2View.setVisibility(View.GONE);
                messageView.setText(message);
            }
            
            // The other mode reuses the account and balance rows: it looks them up here, puts a
            // fixed text in the first and hides the second, and its action text gets a
            // ResultActionClickListener; in member mode the action text gets a
            // ResultRefreshClickListener.
            if (!isMemberMode()) {
            	extraView1 = (TextView) findViewById(R.id.tv_account);
            	extraView2 = (TextView) findViewById(R.id.tv_balance);
            	extraView1.setText(R.string.text_recharge_result_quick);
            	extraView2.setVisibility(View.GONE);
            	queryHint.setVisibility(View.GONE);
            	actionText.setText(R.string.result_button_reportWX);
                actionText.setOnClickListener(new ResultActionClickListener(this));
            } else {
            	actionText.setText(R.string.reslutbutton_enter_readamount);
                actionText.setOnClickListener(new ResultRefreshClickListener(this));
            }

            // Each code sets the icon, message colour, button labels and listeners; in the other
            // mode userView is overwritten with a status word in place of the user name set above.
            switch (resultCode) {
            	// A fixed prompt replaces whatever tip1 or message put in messageView, and tip2 is
            	// hidden even when tip1 showed it.
            	case -2:
            		// 待确认支付
	                tip2View.setVisibility(View.GONE);
	                messageView.setText("若您已支付完成，请选择“充值完成”");
	                
	                resultIcon.setVisibility(View.GONE);
	            	primaryButton.setText("继续充值");
	            	secondaryButton.setText("充值完成");
	                if (!isMemberMode())
		            	userView.setText("待验证");
	
	                primaryButton.setOnClickListener(new ResultCloseListener(this));
	                secondaryButton.setOnClickListener(new ResultRetryListener(this));
            	    break;
            	// Failure shows the fail icon with the message in orange; in the other mode the
            	// user line shows the failed status.
            	case 0:
            		// 充值失败
	                resultIcon.setVisibility(View.VISIBLE);
	                resultIcon.setImageResource(R.drawable.recharge_result_fail);
	                messageView.setTextColor(0xffff6a00);
	                
	                primaryButton.setText("重试");
	                secondaryButton.setText("其他充值方式");
	            	
	                if (!isMemberMode())
		            	userView.setText("办理失败");
	
	                primaryButton.setOnClickListener(new ResultPrimaryClickListener(this));
	                secondaryButton.setOnClickListener(new ResultFinishClickListener(this));
            		break;
            	// In the other mode both buttons are hidden; the listeners below are attached in
            	// both modes.
            	case 1:
            		// 充值成功
	                resultIcon.setVisibility(View.VISIBLE);
	                resultIcon.setImageResource(R.drawable.recharge_result_success);
	                messageView.setTextColor(0xff64bb00);
	                if (isMemberMode()) {
	                	primaryButton.setText("继续充值");
	                	secondaryButton.setText("充值完成");
	                } else {
	                	primaryButton.setVisibility(View.GONE);
	                	secondaryButton.setVisibility(View.GONE);
	                	userView.setText("已办理");
	                }
	
	                primaryButton.setOnClickListener(new ResultDoneClickListener(this));
	                secondaryButton.setOnClickListener(new MemberApplyClickListener(this));
                    break;
            	// Member mode reaches this case only after the deadline, because before it the
            	// processing branch runs; the other mode draws it at once.
            	case 2:
            		// 待验证
	                resultIcon.setVisibility(View.GONE);
            		
	                primaryButton.setText("继续充值");
	                secondaryButton.setText("充值完成");
	            	
	                if (!isMemberMode())
		                userView.setText("待验证");
	
	                primaryButton.setOnClickListener(new ResultExitClickListener(this));
	                secondaryButton.setOnClickListener(new ResultRetryClickListener(this));
            		break;
            	// Unknown codes show a non-empty message as a short toast and finish with go 4098
            	// and result 0, without drawing any result.
            	default:
                    if (message != null && !"".equals(message)) {
                        CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
                    }
                    finishWithResult(4098, 0);
                    break;
            }
        } else {
            //仍在预计时间内，提示“处理中”
            if (!processingShown) {
                processingShown = true;
                showStatus(true, 1, "正在处理中");
            } else {
                sendStatusMessage(true, 1, "正在处理中", 1000);
            }
        }
    }

    /**
     * Cancels the pending task and the Timer and sets both to null, so scheduleQuery builds a new
     * Timer next time; a cancelled Timer accepts no new tasks.
     */
    private void cancelQueryTimer() {
        if (queryTimer != null) {
            if (queryTask != null) {
                queryTask.cancel();
                queryTask = null;
            }
            queryTimer.cancel();
            queryTimer = null;
        }
    }

    /**
     * Wall-clock time in ms after which a pending code-2 result is drawn instead of waiting.
     */
    long resultDeadline;
    /**
     * Opens a new waiting window: it schedules the timeout task estimatedTime seconds ahead and
     * sets the deadline to the same moment, so estimatedTime 5 gives a 5000 ms task and a deadline
     * 5000 ms from now. A value of 0, as from a bundle that lacks the key, ends the window at
     * once.
     */
    private void resetResultTimer() {
        // 按照estimatedTime秒计算
        scheduleQuery(estimatedTime * 1000);

        resultDeadline = System.currentTimeMillis() + estimatedTime * 1000;
    }
    
    /**
     * 判断当前时间是否已超出结果预期时间
     */
    boolean isResultTimeout() {
        // Strictly greater, so the exact deadline millisecond still counts as waiting.
        return System.currentTimeMillis() > resultDeadline;
    }
    
    /**
     * Order message from the caller; null or empty selects member mode (see isMemberMode).
     */
    private String extendedMsg = "";

    /**
     * Passed unchanged to the payment call and into saved state.
     */
    private String payData;
    /**
     * onCreate passes its saved state here; when that is null the launch intent's extras are read
     * instead, and when both are absent the fields keep their defaults. Missing strings become an
     * empty string, or null for desc, tip1 and tip2 so that their views hide. A missing
     * estimated_result_time gives 0, which replaces the default of 5.
     */
    private void readResultParams(Bundle extras) {
        if (extras != null) {
            extendedMsg = extras.getString("extendedMsg");
            payData = extras.getString("payData");

            type = get(extras.getString("type"), "");
            desc = get(extras.getString("desc"), null);
            title = get(extras.getString("title"), "");
            resultCode = extras.getInt("resultcode");
            receipt = get(extras.getString("receipt"), "");
            message = get(extras.getString("message"), "");
            tip1 = get(extras.getString("tip1"), null);
            tip2 = get(extras.getString("tip2"), null);
            payId = get(extras.getString("payid"), "");
            estimatedTime = extras.getInt("estimated_result_time");
        } else {
            extras = getIntent().getExtras();
            if (extras != null) {
                extendedMsg = extras.getString("extendedMsg");
                payData = extras.getString("payData");
                type = get(extras.getString("type"), "");
                desc = get(extras.getString("desc"), null);
                title = get(extras.getString("title"), "");
                resultCode = extras.getInt("resultcode");
                receipt = get(extras.getString("receipt"), "");
                message = get(extras.getString("message"), "");
                tip1 = get(extras.getString("tip1"), null);
                tip2 = get(extras.getString("tip2"), null);

                payId = get(extras.getString("payid"), "");
                estimatedTime = extras.getInt("estimated_result_time");
            }
        }
    }

    /**
     * Returns to the caller with result code code and extras go=what and editclear=true, then
     * finishes; the unknown-code path, for example, sends go 4098 with code 0.
     */
    final void finishWithResult(int what, int code) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("go", what);
        extras.putBoolean("editclear", true);
        intent.putExtras(extras);
        setResult(code, intent);
        finish();
    }

    /**
     * Returns value when it is non-null and defaultValue otherwise.
     */
    String get(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }
    
    /**
     * Creates the HttpRequester on first use, bound to this activity and mHandler, and reuses it
     * afterwards.
     */
    HttpRequester getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new HttpRequester(this, mHandler);
        }
        return requestHelper;
    }
    HttpRequester requestHelper = null;

    /**
     * Handler given to sendStatusMessage and to the HttpRequester; it is built during field setup,
     * so it exists before onCreate runs.
     */
    final Handler mHandler = new ResultMessageHandler(this);
    TextView messageView;
	TextView descText;
    TextView tip2View;
    
    /**
     * Reads the same keys that onSaveInstanceState writes. Android calls this after onCreate,
     * which has already read the saved state through readResultParams and drawn the view, so
     * values set here show only on the next update.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            extendedMsg = savedInstanceState.getString("extendedMsg");
            payData = savedInstanceState.getString("payData");
            type = get(savedInstanceState.getString("type"), "");
            desc = get(savedInstanceState.getString("desc"), null);
            title = get(savedInstanceState.getString("title"), "");
            resultCode = savedInstanceState.getInt("resultcode");
            receipt = get(savedInstanceState.getString("receipt"), "");
            message = get(savedInstanceState.getString("message"), "");
            tip1 = get(savedInstanceState.getString("tip1"), null);
            tip2 = get(savedInstanceState.getString("tip2"), null);
            payId = get(savedInstanceState.getString("payid"), "");
            estimatedTime = savedInstanceState.getInt("estimated_result_time");
        }
    }

    /**
     * The layout must be set and the views found before updateResultView runs, because it
     * dereferences them; the parameters are read first so that the drawing uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.recharge_result);
        readResultParams(savedInstanceState);
        
        titleView = (TextView) findViewById(R.id.toptext1);
        userView = (TextView) findViewById(R.id.resulttext1);
        queryHint = (TextView) findViewById(R.id.resulttext2);
        
        progressBar = (ProgressBar) findViewById(R.id.result_progress);
        actionText = (TextView) findViewById(R.id.actiontext);
        primaryButton = (Button) findViewById(R.id.resultbutton1);
        secondaryButton = (Button) findViewById(R.id.resultbutton2);
		
	    descText = (TextView) findViewById(R.id.detailtext);
	    messageView = (TextView) findViewById(R.id.statetext1);
		tip2View = (TextView) findViewById(R.id.statetext2);
	    resultIcon = (ImageView) findViewById(R.id.result_arrow);
	    
	    loadingLayout = (LinearLayout) findViewById(R.id.loading);
	    extraText = (TextView) findViewById(R.id.bottomtext);
	    footerLayout = (LinearLayout) findViewById(R.id.resultlayout2);
	    descLayout = (LinearLayout) findViewById(R.id.detaillayout);
        
        // The timer is reset before the first draw so that the code-2 check in updateResultView
        // reads a fresh deadline; refreshState then runs inactive, which only starts the user info
        // request in member mode.
        resetResultTimer();
        updateResultView();
        refreshState(false, false);

        // For codes 1, 2 and -2 the other mode checks the order with the server right away.
        if (resultCode == 1
        		|| resultCode == 2
        		|| resultCode == -2) {
            if (!isMemberMode()) {
                queryOrderResult();
            }
        }

        new ActionOverlay(this).setButtonListener(new ResultOkListener(this));
    }

    TextView actionText;
    
    /**
     * Writes every result field under the keys that readResultParams and onRestoreInstanceState
     * read, so a renamed key must change in all three places.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("extendedMsg", extendedMsg);
        outState.putString("payData", payData);
        outState.putString("type", type);
        outState.putString("desc", desc);
        outState.putString("title", title);
        outState.putInt("resultcode", resultCode);
        outState.putString("receipt", receipt);
        outState.putString("message", message);
        outState.putString("tip1", tip1);
        outState.putString("tip2", tip2);
        outState.putString("payid", payId);
        outState.putInt("estimated_result_time", estimatedTime);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Only request 10664 is handled: its result code becomes resultCode, and when data is present
     * the receipt, message and tips replace the old ones. Here missing extras become null rather
     * than the defaults used by readResultParams.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        switch (requestCode) {
            default:
                break;
            case 10664:
                this.resultCode = resultCode;
                if (data != null) {
                    receipt = data.getStringExtra("receipt");
                    message = data.getStringExtra("message");
                    tip1 = data.getStringExtra("tip1");
                    tip2 = data.getStringExtra("tip2");
                }
                resetResultTimer();
                updateResultView();
                // With active true and fromUser false, member mode posts a processing status and
                // the other mode queries the order again.
                refreshState(true, false);
                break;
        }
    }
}
