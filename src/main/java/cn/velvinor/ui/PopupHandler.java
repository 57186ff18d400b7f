/*
 * Takes replies to a comment submission from the owning InputPopup. On success it toasts the
 * server's msg, runs a JavaScript reload in the popup's page based on defaultText, and dismisses
 * the loading dialog. On a failed reply it toasts a data error and also dismisses the dialog.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class PopupHandler extends Handler {
	
	final InputPopup outer;
	
	PopupHandler(InputPopup inputPopup) {
		outer=inputPopup;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) { // 处理消息并更新UI
		// Message code 0 is the same value SubmitClickListener passes as the last argument to
		// postChecked.
		case 0: {
			// arg1 of 1 with a body counts as success; anything else takes the data-error branch.
			if(msg.arg1==1&&msg.obj!=null) {
				String info = msg.obj.toString();
				try {
					JSONObject jsonObj = new JSONObject(info);
					String message = jsonObj.getString("msg");					
					CustomToast.makeText(message,Toast.LENGTH_SHORT).show();
					if(outer.defaultText!=null) {
						// topic_comment runs iyd_comment_list, and the three other known
						// defaultText values run reload_comment_list; any other value runs
						// nothing.
						if(outer.defaultText.equals("topic_comment")) {
							outer.onSubmit("javascript:iyd_comment_list()");
						} else if(outer.defaultText.equals("knowledge_reply")) {
							outer.onSubmit("javascript:reload_comment_list()");
						} else if(outer.defaultText.equals("knowledge_comment")) {
							outer.onSubmit("javascript:reload_comment_list()");
						} else if(outer.defaultText.equals("custom_comment")) {
							outer.onSubmit("javascript:reload_comment_list()");
						}
					}
					outer.loadingDialog.dismiss();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}		
			} else {
				CustomToast.makeTextFromRes(R.string.data_error, Toast.LENGTH_SHORT).show();
				outer.loadingDialog.dismiss();
			}
			break;
		}
		}
	}
}
