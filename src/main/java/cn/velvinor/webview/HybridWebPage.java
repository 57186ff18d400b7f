/*
 * A tab page hosting a scrolling web view and acting on JSON requests that its pages send to the
 * app. init builds the view, then applies the subclass's title bar config, which can show a title
 * and left/right buttons or menus that call back into page script. handleNativeCall routes by
 * "appFunc" to avatar and image pickers, draft saving, chat bar state, host title updates and SMS
 * sending, and most branches drive the WebPageHost passed to the constructor. Fling gestures hide
 * or reveal the top bar, and the chat bar and connection flags persist on the instance until init
 * resets them.
 */
package cn.velvinor.webview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.ui.ActionDialog2;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HybridWebPage extends BaseTabView implements GestureDetector.OnGestureListener{

	/**
	 * Set true by applyTitleBar when any of menuLeft, title or menuRight is applied, and false
	 * when the config cannot be parsed.
	 */
	boolean hasMenuItems;
	private boolean connected = false;
	
	WebPageView webView = null;
	private FrameLayout container = null;
	private GestureDetector mGestureDetector;
	private final int mode =1;
	private final int CAMERA = 0;
	public boolean chatBarOpen = false;
	private String userId;
	private String groupId;
	private boolean chatBarEnabled;
	WebPageHost callback = null;




	public HybridWebPage(Context context, Bundle arguments, WebPageHost callback)
	{
		super(context, arguments);
		this.callback = callback;
	}


	/**
	 * An empty or null title only clears the text and leaves visibility as applyTitleBar left it,
	 * which is hidden.
	 */
	private void showTitle(String titleString)
	{
		if (titleString == null || titleString.equals("")) {
			webView.scrollTitle.setText("");
		}
		else {
			this.webView.topBar.setVisibility(View.VISIBLE);
			webView.scrollTitle.setVisibility(View.VISIBLE);
			webView.scrollTitle.setText(titleString);
		}

	}

	/**
	 * Expects {"type":"button","name","jsFunc"} or
	 * {"type":"menu","name","submenu":[{"name","jsFunc"}]}; the lowercase "submenu" key differs
	 * from the "subMenu" key read by showLeftMenu. A missing key leaves the button visible with
	 * its previous text and listener.
	 */
	private void showRightMenu(String jsonObj)
	{
		try {
			webView.topBar.setVisibility(View.VISIBLE);
			webView.rightActionButton.setVisibility(View.VISIBLE);
			JSONObject jsonObject = new JSONObject(jsonObj);
			String type = jsonObject.getString("type");
			if (type.contentEquals("button")) {
				String name = jsonObject.getString("name");
				String func = (jsonObject.getString("jsFunc"));
				webView.rightActionButton.setText(name);
				webView.rightActionButton.setOnClickListener(new RightButtonClickListener(this, func));
			} else if (type.contentEquals("menu")) {
				String title = jsonObject.getString("name");

				webView.rightActionButton.setText(title);
				JSONArray jsonArray = jsonObject.getJSONArray("submenu");
				ArrayList<String> items = new ArrayList<String>();
				ArrayList<String> funs = new ArrayList<String>();
				// items and funs stay index-aligned, so entry i of the menu calls funs[i].
				for (int i = 0; i<jsonArray.length(); i++) {
					JSONObject jObj = jsonArray.getJSONObject(i);
					items.add(jObj.getString("name"));
					funs.add(jObj.getString("jsFunc"));
				}
				webView.rightActionButton.setOnClickListener(new RightMenuClickListener(this, items, funs));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}




	/**
	 * Every bar element is hidden first, so only the parts present in this config end up visible.
	 */
	private void applyTitleBar(String titleBarCfg) {
		
		webView.topBar.setVisibility(View.GONE);
		webView.leftActionButton.setVisibility(View.GONE);
		webView.rightActionButton.setVisibility(View.GONE);
		webView.scrollTitle.setVisibility(View.GONE);

		JSONObject obj = null;
		try {
			obj = new JSONObject(titleBarCfg);
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		if (obj == null || obj.toString().contentEquals("") || obj.toString().contentEquals("null")) {
			webView.topBar.setVisibility(View.GONE);
			hasMenuItems = false;
			return;
		}

		// Each section has its own try, so a missing or malformed key skips that section without
		// affecting the others.
		try {
			JSONObject leftMenuObj = obj.getJSONObject("menuLeft");
			hasMenuItems = true;
			showLeftMenu(leftMenuObj.toString());
		} catch (Exception e) {

		}

		try {
			String title = obj.getString("title");
			hasMenuItems = true;
			showTitle(title);
		}catch (Exception e) {

		}

		try {
			JSONObject rightMenueObj = obj.getJSONObject("menuRight");
			hasMenuItems = true;
			showRightMenu(rightMenueObj.toString());
		} catch (Exception e) {

		}
	}


	private void showLeftMenu(String jsonObj)
	{
		try {
			webView.topBar.setVisibility(View.VISIBLE);
			webView.leftActionButton.setVisibility(View.VISIBLE);
			JSONObject jsonObject = new JSONObject(jsonObj);	
			String type = jsonObject.getString("type");
			if (type.contentEquals("button")) {
				String title = jsonObject.getString("name");
				String func = (jsonObject.getString("jsFunc"));

				webView.leftActionButton.setText(title);
				webView.leftActionButton.setOnClickListener(new LeftButtonClickListener(this, func));
			} else if (type.contentEquals("menu")) {
				String title = jsonObject.getString("name");
				webView.leftActionButton.setText(title);
				JSONArray jsonArray = jsonObject.getJSONArray("subMenu");
				ArrayList<String> items = new ArrayList<String>();
				ArrayList<String> funs = new ArrayList<String>();
				for (int i = 0; i<jsonArray.length(); i++) {
					JSONObject jObj = jsonArray.getJSONObject(i);
					items.add(jObj.getString("name"));
					funs.add(jObj.getString("jsFunc"));
				}
				webView.leftActionButton.setOnClickListener(new LeftMenuClickListener(this, items, funs));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Expects {"apiName":"native_call","params":{"appFunc":...,"data":{...}}}. Returns true only
	 * for branches that end in an explicit return true; forbid_refresh, display_chat_bar,
	 * set_group_title and chat_reload fall through to false. Any exception, including a missing
	 * required data key, is logged and yields false.
	 */
	public boolean handleNativeCall(WebView view, String jsonObj) {
		
		try {
			JSONObject jObj = new JSONObject(jsonObj);		
			String apiName = jObj.getString("apiName");	
			JSONObject params = jObj.optJSONObject("params");		
			JSONObject data = params.optJSONObject("data");			
			if (!apiName.contentEquals("native_call") || params == null) 
				return false;
			
			String appFunc = params.getString("appFunc");
			if(appFunc.equals("updateUserLogo")) {
				// Each picker branch sets its own page index on the host (0, 1 or 2) before its
				// dialog opens.
				callback.setPageIndex(0);
				AvatarPickerDialog dlg = new AvatarPickerDialog(this, this.context, "换头像");
				dlg.showAt(getView(), 0);		
				return true;
			} else if (appFunc.equals("refresh_title")) {
				if (data != null) {			
					applyTitleBar(data.toString());
				}
				return true;	
			} else if (appFunc.equals("upload_group_logo")) {			
				callback.setPageIndex(1);
				GroupLogoPickerDialog dlg = new GroupLogoPickerDialog(this, this.context, "换头像");
				dlg.showAt(getView(), 0);	
				return true;
			}
			 else if (appFunc.equals("forbid_refresh")) {
					this.webView.setRefreshable(false);
			} else if (appFunc.contentEquals("save_knowledge_content")) {
			 		// title, text and pic are required; a missing one throws and nothing is
			 		// written.
			 		String title = data.getString("title");
				 	String text = data.getString("text");			
			 		JSONArray pics = data.getJSONArray("pic");			  								
			 		JSONObject draft = new JSONObject();
			 		draft.put("text", text);			
			 		draft.put("pic", pics);				
					draft.put("title", title);		
			 		String contentDraftPath = BookManager.contentDraftFile;				
			 		File file = new File(contentDraftPath);				
			 		if (!file.exists()) {					
			 			if (!file.getParentFile().exists()) 						
			 				file.getParentFile().mkdir();					
			 			file.createNewFile();				
			 		}			
			 		// Opened without append, so each save replaces the previous draft; only the
			 		// immediate parent directory is created when absent.
			 		FileOutputStream fos = new FileOutputStream(file);
			 		fos.write(new String("").getBytes());				
	    			fos.write(draft.toString().getBytes());				
	    			fos.close();
	    			return true;
			} else if (appFunc.contentEquals("add_knowledge_pic")) {					
				String jsFunc = data.getString("jsFunc");					

				// optString returns "" for a missing key, so a request without picFrom reaches the
				// picker dialog rather than the null check.
				String picFrom = data.optString("picFrom");									
				boolean isIns = false;
				try {
					// isInstantUpload defaults to false when absent or not a boolean.
					isIns =data.getBoolean("isInstantUpload");
				} catch (Exception e) {}

				this.callback.setToolbarVisible(isIns);
				// The JS callback name is handed to the host through setTitle.
				this.callback.setTitle(jsFunc);
				this.callback.setPageIndex(2);
				if (picFrom != null) {
					if ("camera".equals(picFrom)) {
						this.callback.onMenuSecondItem();
						return true;
					} else if ("gallery".equals(picFrom)) {
						this.callback.onMenuFirstItem();
						return true;
					}
				}
				ImagePickerDialog dlg = new ImagePickerDialog(this, this.context, "发布图像");
				dlg.showAt(getView(), 0);
				return true;
			} else if (appFunc.contentEquals("display_chat_bar")) {
				// Both keys must be present, but only one needs to be non-empty; once open, later
				// requests change the stored ids without reopening, until init clears chatBarOpen.
				this.userId = data.getString("userId");
				this.groupId = data.getString("groupId");
				if ((!TextUtils.isEmpty(this.userId))
						|| (!TextUtils.isEmpty(this.groupId))) {
					if (!chatBarOpen) {
						chatBarOpen = true;
						this.setChatBarEnabled(true);
						this.webView.setFlagState(this.getChatBarEnabled());
						this.callback.onShowFirstPage();
					}
				}
			} else if (appFunc.contentEquals("set_group_title" )) {
				String title = data.getString("title");
				this.callback.setUrl(title);
			} else if (appFunc.contentEquals("associate_phone" )) {
				// All three keys are required; in manual mode sms_to and sms_body are read but the
				// SMS app is opened with the stored registration number and body instead.
				String sendto = data.getString("sms_to");
				String msg = data.getString("sms_body");
				String sendMode = data.getString("active_send_mode");
				if (sendMode == null) {
					return false;
				}
				if (sendMode.contentEquals("manual")) {
					try {						

						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
								+ UserPrefs.getTelnumber()));
						intent.putExtra("sms_body", UserPrefs.getZhuce());
						context.startActivity(intent);
						return true;
					} catch (Exception e) {
						CustomToast.makeTextFromRes(R.string.sms_cannot_open, Toast.LENGTH_SHORT).show();
						return false;
					}					
				} else if (sendMode.contentEquals("auto")) {					
					// Only the registration number is sent to without the user, as on the account page.
					if (sendto.equals(UserPrefs.getTelnumber())) {
						sendSms(sendto, msg);
						return true;
					}
				}			
				// Reached by an unknown mode or an auto request whose recipient does not match.
				return false;
			} else if (appFunc.contentEquals("chat_reload")) {
				this.callback.reload();
			} 
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return false;
	}
	
	
	public void setChatBarEnabled(boolean chatBarEnabled) {
		this.chatBarEnabled = chatBarEnabled;
	}

	
	/**
	 * Null phone or message returns without sending or showing anything. Otherwise it registers
	 * SmsSentReceiver for the "SMS_SENT" broadcast, sends through DeviceInfo with sent and
	 * delivered intents, then shows a one-button sending dialog.
	 */
	public void sendSms(String phone, String msg) {	
		if (phone == null || msg == null) {
			return;
		}

		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(
				"SMS_SENT"), 0);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(
				"SMS_DELIVERED"), 0);


		this.context.registerReceiver(new SmsSentReceiver(this),
                new IntentFilter("SMS_SENT"));
		System.out.println("Temp.log.sendTextMessage.to1=" + phone + "\t  msg=" + msg);
		new DeviceInfo(ReadingJoyApp.app).sendSms(phone, null, msg, sentPI,
				deliveredPI);


		final ActionDialog2 dialog = new ActionDialog2(this.context,
				R.layout.dialog_1, getView());
		View dialogLayout = dialog
				.findViewById(R.id.layout);
		dialogLayout.setBackgroundColor(context.getResources().getColor(R.color.whitegrey));
		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(context.getString(R.string.sms_sending));
		text.setTextColor(context.getResources().getColor(
				R.color.iydgray4));

		Button button1 = (Button) dialog.findViewById(R.id.okbtn);
		Button button2 = (Button) dialog.findViewById(R.id.cancelbtn);
		// Only the OK button is shown, and it just dismisses the dialog.
		button2.setVisibility(View.GONE);
		button1.setOnClickListener(new DismissDialogListener(this, dialog));
		dialog.show(0);
	}
	


	public abstract String getPageKey();

	/**
	 * rootView must be inflated before findViewById, and the web view must exist before
	 * applyTitleBar touches its bar widgets. Resets connected so the next ensureConnected connects
	 * again.
	 */
	public void init() 
	{
		connected = false;
		this.setChatBarEnabled(false);
		this.rootView = (ViewGroup) View.inflate(context, R.layout.webpage_0, null);


		container = (FrameLayout) findViewById(R.id.bookstore_webview_container);
		mGestureDetector = new GestureDetector(context, this);
		
		webView = new ScrollingWebPageView(this, callback.getActivity(), 0, arguments);
		webView.init(); 
		container.addView(webView.getView());

		String titleBarCfg = getTitleBarConfig();
		applyTitleBar(titleBarCfg);
		
		this.chatBarOpen = false;
		this.setChatBarEnabled(false);
		this.callback.onShowOtherPage();
	}	
	
	public void loadUrl(String pageUrl) 
	{
		// Valid only after init has created webView.
		webView.webView.loadUrl(pageUrl);	
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Swipe up more than 100 px hides the bar, e.g. start y 500 and end y 350 gives 150; a
		// downward move over 3 px shows it again only when a title is set.
		if ((e1.getY() - e2.getY()) > 100) {
			this.webView.topBar.setVisibility(View.GONE);
		} else if ((e2.getY() - e1.getY()) > 3) {

			if (!this.webView.scrollTitle.getText().toString().equals("")) 
				this.webView.topBar.setVisibility(View.VISIBLE);
		}
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}


	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}	

	public IydWebView getWebView() {
		return webView.getWebView();
	}

	/**
	 * Returns null when the config is empty, unparseable or has no "postData" string.
	 */
	protected String getPostData() {
		
		String postData = null;
		JSONObject obj = null;
		
		String titleBarCfg = this.getTitleBarConfig();
		if (titleBarCfg == null || "".equals(titleBarCfg)) return null;

		try {
			obj = new JSONObject(titleBarCfg);
		} catch (JSONException e) {
		}	
		
		if (obj != null) {
			try {
				postData = obj.getString("postData");
			} catch (JSONException e) {
			}
		}
		
		return postData;
	}
	
	
	public abstract String getTitleBarConfig();


	/**
	 * Guards against connecting twice; only init clears the flag.
	 */
	public void ensureConnected() {
		if (!connected) {
			webView.connect();
			connected = true;
		}
	}


	public boolean getChatBarEnabled() {
		return chatBarEnabled;
	}


	public String getGroupId() {
		return groupId;
	}


	public String getUserId() {
		return userId;
	}
	
	public TextView getTitleView() {
		return webView.scrollTitle;
	}
}
