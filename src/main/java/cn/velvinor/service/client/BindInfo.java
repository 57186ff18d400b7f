/*
 * Turns an account JSON reply into public fields and copies several values into UserPrefs as it
 * goes. parse wraps parseAccount and then sets displayText from bindMsg. Required keys are read
 * with throwing getters, and optional ones sit in their own try blocks.
 */
package cn.velvinor.service.client;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.user.UserPrefs;

public class BindInfo {
	
	public String logoUrl;
	public String remainPointStr;
	public String cmdKey;
	public String loginName;
	public String accountId;
	public String cookie;
	public int monthStatus;
	public String remainPoint;
	public String ticketSum;
	public String gradeName;
	public int level; 
	public int nextLvNeed;
	public int integral;
	
	public String activeSendMode;
	
	public String activeBtnText;

	/** Parses the account reply; its binding message becomes the hint to show. */
	public boolean parse(String jsonStr) {
		boolean ok = parseAccount(jsonStr);
		// Runs even when parsing fails, so displayText then gets whatever bindMsg already held:
		// null on a fresh object, or the value from an earlier successful call.
		displayText = bindMsg;
		return ok;
	}

	/**
	 * Returns false for null input or on any JSONException from a required key. Fields assigned
	 * and UserPrefs writes made before the failing key are not rolled back.
	 */
	public boolean parseAccount(String jsonStr) {
		if (jsonStr == null) {
			return false;
		}
		try {
			JSONObject  ret = new JSONObject(jsonStr);
			JSONObject accountInfo = ret.getJSONObject("accountInfo");
			// accountID must be an int; concatenating it with "" makes the string form, e.g. 1024
			// becomes "1024".
			accountId = "" + accountInfo.getInt("accountID"); //内部支持账号
			
			// Phone is optional: a missing key is swallowed, and a value of one character or less
			// is not stored.
			try {
				String phone = accountInfo.getString("phone");
				if(phone!=null && phone.length()>1)
					UserPrefs.setPhonenumber(phone);
			} catch (Exception e) {
				
			}
			
			loginName = "" + accountInfo.getString("loginName");
			UserPrefs.setNickName(loginName);
			logoUrl = accountInfo.getString("logoUrl");
			cookie = accountInfo.getString("cookie");
			UserPrefs.setCookie(cookie);
			monthStatus = ret.getInt("monthStatus");
			// Numeric path: a remainPoint of 120 becomes "120点". If getInt or the remainPointStr
			// read throws, remainPoint is read again as a plain string, and remainPointStr keeps
			// its previous value.
			try {
				int zjf = accountInfo.getInt("remainPoint");
				remainPoint = ""+zjf+"点"; 	
				remainPointStr = accountInfo.getString("remainPointStr");
			} catch (Exception e) {
				remainPoint = accountInfo.getString("remainPoint");
			}
			
			ticketSum = "" + accountInfo.getInt("ticketSum") ;
			JSONObject gradeObject = ret.getJSONObject("grade");
			gradeName = "" + gradeObject.getString("name");
			// optInt gives 0 when a grade key is missing, so level, nextLvNeed and integral never
			// abort the parse.
			level = gradeObject.optInt("lv");
			nextLvNeed =  gradeObject.optInt("nextLvNeed");
			integral =  gradeObject.optInt("integral");
			
			//messType
			JSONObject messType = ret.getJSONObject("messType");
			JSONObject cmd = messType.getJSONObject("cmd");
			String key = cmd.getString("key");
			cmdKey = key;		
			
			try {
				activeSendMode = ret.getString("activeSendMode");
			} catch (Exception e) {
			}
			try {
				activeBtnText = ret.getString("activeBtnText");
			} catch (Exception e) {
			}
			
			// A missing or non-int activeStatus only prints a stack trace, and the activation flag
			// in UserPrefs then stays unchanged.
			try {
				if(ret.getInt("activeStatus")==1)
					UserPrefs.setActivation("true");
				else
					UserPrefs.setActivation("false");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// regChannel itself is required, but its smsTo and smsContent entries are each
			// optional.
			JSONObject regChannel = ret.getJSONObject("regChannel");
			try {
				String phonenumber = regChannel.getString("smsTo");
				if(phonenumber!=null && phonenumber.length()>1){
					UserPrefs.setTelnumber(phonenumber);
				}
					
			} catch (Exception e) {
				
			}
			try {
				String zhuce_Content = regChannel.getString("smsContent"); //注册短信回复
				if(zhuce_Content!=null && zhuce_Content.length()>1){
					UserPrefs.setZhuce(zhuce_Content);
				}
			} catch (Exception e) {
			}
			

			// bindMsg and mobile are required, so a reply without them makes parseAccount return
			// false even though everything above has already been set.
			bindMsg = ret.getString("bindMsg");
			
			mobile = ret.getString("mobile");
			
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * 绑定的手号码
	 */
	public String mobile;
	public String bindMsg;
	public String displayText;
}
