/*
 * Invite screen. onCreateView inflates the layout and sets its backgrounds. It wires the button to
 * openShare and the invite layout to the fragment's closePage. openShare puts the JSON screen
 * description from buildInviteJson into the intent extra "jsonInfo" and starts CustomClientToWeb
 * with it.
 */
package cn.velvinor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.webview.CustomClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFragment extends BaseFragment{
	private ScrollTextView scrollText;
	private LinearLayout inviteLayout;
	private Button inviteButton;
	
	/**
	 * The fragment must be attached to an activity, because getActivity supplies the intent's
	 * context.
	 */
	final void openShare(){
		Intent intent = new Intent();  
		Bundle bundle = new Bundle();
		bundle.putString("jsonInfo", buildInviteJson());  
		intent.putExtras(bundle);
		intent.setClass(getActivity(), CustomClientToWeb.class);
		startActivity(intent);
	}
	
	private String buildInviteJson(){
		// If building the JSON throws, the stack trace is printed and this empty string is
		// returned, so the web screen receives an empty jsonInfo.
		String result = "";
		try {
			JSONObject json = new JSONObject();
			json.put("screenId","normal");
			//按钮
			json.put("screenType","button"); 
			//删除按钮
			json.put("screenDel","none");
			//点返回键确认
			json.put("closeConf","true");
			//点返回键提示字符串
			json.put("closeStr", "确认退出编辑页面？");
			//标题
			json.put("title", "邀请好友");
			//浏览地址
			json.put("url", "http://s.bookapp.example/mobile/reader/bs/shelf/invite/share");
			//构建button
			JSONArray button = new JSONArray();
			//按钮
			JSONObject addBtn = new JSONObject();
			//按钮名称
			addBtn.put("name", "发送");
			//按钮展示
			addBtn.put("type", "button");
			//按钮图标
			addBtn.put("icon", "");
			//按钮响应
			addBtn.put("jsFunc", "shareIyd");
			// The array holds a single button, placed at index 0.
			button.put(0,addBtn);
			
			json.put("buttons", button);
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_invitelayout, container, false);
		scrollText = (ScrollTextView) v.findViewById(R.id.invite_scrolltext);
		inviteLayout = (LinearLayout) v.findViewById(R.id.invite_layout);
		scrollText.setBackgroundResource(R.drawable.invite_scroll_text_bg);
		inviteLayout.setBackgroundResource(R.drawable.icon_voucher_bg);
		inviteButton = (Button) v.findViewById(R.id.invite_invite_now);
		inviteButton.setBackgroundResource(R.drawable.bt_setting_add_cloud_right);
		inviteButton.setOnClickListener(new InviteClickListener(this));
		// A tap on the layout closes the page, while a tap on the button opens the share page.
		inviteLayout.setOnClickListener(new InviteLayoutClickListener(this));
		return v;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
