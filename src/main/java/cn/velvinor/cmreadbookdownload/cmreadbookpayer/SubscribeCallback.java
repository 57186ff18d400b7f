/*
 * Receives SDK callbacks for the subscribe activity and turns each action's result code into a
 * toast, a broadcast, an access token request, an SDK re-init or closing the activity. It keeps
 * the activity it was built with and calls that activity's progress helper, handler and methods
 * directly, so it needs a live activity for as long as callbacks can arrive. Every path returns an
 * empty string.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import com.obletec.sdk.ClientCallbackImpl;

import java.util.HashMap;

class SubscribeCallback extends ClientCallbackImpl {
	
	final CMSubscribeActivity activity;
	SubscribeCallback(CMSubscribeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public String onCallBack(JSActions action, HashMap param) {
        CMSubscribeActivity.log("MyClientCallbackImpl start");
        CMSubscribeActivity.log("MyClientCallbackImpl action = " + action);
        switch (action) {
            case subscribeContent: {
                CMSubscribeActivity.log("MyClientCallbackImpl subscribeContent");
                // Codes are cast to String, so a value of another type under "code" or "code_desc"
                // throws ClassCastException here.
                String codeSubscribeContent = (String) param.get("code");
                String codeDescSubscribeContent = (String) param.get("code_desc");
                CMSubscribeActivity.log("MyClientCallbackImpl codeSubscribeContent = " + codeSubscribeContent
                        + " codeDescSubscribeContent = " + codeDescSubscribeContent);
                // On success the static flag picks the broadcast: a chapter subscription shows a
                // toast and sends one action, a download subscription sends another, and any other
                // flag value does nothing.
                if ("200".equals(codeSubscribeContent)) {
                	CMSubscribeActivity.log("MyClientCallbackImpl 200 ");
                    if (CMSubscribeActivity.flag.equals("subscribe_chapter")) {
                    	activity.progressHelper.showToast("正在下载，请稍候！");
                    	activity.sendReorderBroadcast("action.cn.iyd.cmChapter", false);
                    } else if (CMSubscribeActivity.flag.equals("subscribe_downlad")){
                    	activity.sendReorderBroadcast("action.cn.iyd.cmContent", true);
                    }
                } else if (activity.isAccessTokenError(codeSubscribeContent)) {
                	CMSubscribeActivity.log("MyClientCallbackImpl IsAccessTokenList ");
                	activity.progressHelper.showToast("注册中，请稍候...");
                	activity.requestAccessToken(activity.handler);
                } else if ("90013".equals(codeSubscribeContent)) {
                	CMSubscribeActivity.log("MyClientCallbackImpl 90013");
                	activity.initSdk();
                	activity.progressHelper.showToast("初始化中，请稍后重试");
                } else if (!"90010".equals(codeSubscribeContent)
                        && !"8024".equals(codeSubscribeContent)) {
                	// Codes 90010 and 8024 match no branch, so they leave the activity open with
                	// no toast; any other code shows the code and description and then finishes
                	// the activity.
                	CMSubscribeActivity.log("MyClientCallbackImpl else ");
                	activity.progressHelper.showToast("订阅失败："+codeSubscribeContent + ", " + codeDescSubscribeContent);
                	activity.finish();
                }
                break;
            }
            // Recharge continuation is only logged and keeps the activity open.
            case continueTaskForRecharge: {
            	CMSubscribeActivity.log("MyClientCallbackImpl continueTaskForRecharge ");
	         break;
            }
            case bindMsisdn: {
            	// 绑定手机号的处理
                Object bindSuccessCode = param.get("code");
                // Both "200" and "0" count as a successful bind; the code is compared as an
                // Object, so a value of another type takes the failure branch.
                if ("200".equals(bindSuccessCode)|"0".equals(bindSuccessCode)) {
                	activity.progressHelper.showToast("绑定成功");
                } else {
                    String bindFailedCode = (String) param.get("code");
                    String bindFailedCodeDesc = (String) param.get("code_desc");
                    // 失败后的提示
                    activity.progressHelper.showToast("绑定失败，返回码："+bindFailedCode + ", " + bindFailedCodeDesc);
                }
                break;
            }
            case unbindMsisdn: {
                // 解除绑定手机号回调
            	Object unbindMsisdnCode = param.get("code");
            	// Same success rule as binding: "200" or "0".
            	if ("200".equals(unbindMsisdnCode)|"0".equals(unbindMsisdnCode)) {
                    activity.progressHelper.showToast("解除绑定成功");
                } else {
                    // 失败后的提示
                    activity.progressHelper.showToast("解除绑定失败，返回码："+(String) param.get("code") + ", " + (String) param.get("code_desc"));
                }
                break;
            }
            // Any action not handled above is treated as a failed subscription and closes the
            // activity.
            default:
            	activity.progressHelper.showToast("订阅失败，请稍后重试!");
                activity.finish();
                break;
        }

        return "";
    }

}
