/*
 * Stores app settings as named rows through CloudDao, where each row holds a newvalue and an
 * oldvalue, and syncs them with a server. The typed getters read newvalue and fall back to a
 * default when the row is missing or unreadable. Local setters write through storeValue, while
 * server data is written through storeSetting, which passes the same value as both new and old. A
 * sync round starts with buildSyncParams, which sends only rows whose newvalue differs from
 * oldvalue. The reply then goes to handleSyncResponse, which parses it with parseSyncSettings and,
 * on status "ok", overwrites local rows with applyServerSettings and records the server version
 * under "appSettings". Booleans are stored as the strings "1" and "0".
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.book.CloudDao;

/**
 * 应用设置管理器
 *
 */
public class CloudSettingsManager {

	/**
	 * Passed to CloudUtils.buildParams, and used for SharedPreferences and for the default theme
	 * string resource.
	 */
	private Context mContext = null;
	
	public CloudSettingsManager(Context context) {
		super();
		this.mContext = context;
	}
	
	/**
	 * 读取字符串类型的设置
	 * @param key 设置类型
	 * @param defaultValue 默认值
	 * @return
	 */
	private String readStringSetting(SettingKey key, String defaultValue) {
		Cursor cursor = null;
		String value = defaultValue;
		// Any exception is printed and swallowed, so the caller gets defaultValue. A matching row
		// whose newvalue is null returns null rather than the default, which is why getShelfName
		// checks for null again.
		try {
			cursor = CloudDao.getInstance().queryByName(key);
			// Only the first matching row is read; if there is no row, defaultValue stands.
			if (cursor != null && cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex("newvalue");
				value = cursor.getString(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}
	
	/**
	 * 判断是否已保存该项设置
	 * @param key 设置类型
	 * @return
	 */
	private boolean hasSetting(SettingKey key) {
		boolean result = false;
		Cursor cursor = null;
		// A query failure counts as "no row", so storeSetting will then try an insert rather than
		// an update.
		try {
			cursor = CloudDao.getInstance().queryByName(key);
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 保存指定类型的设置
	 * @param key 设置类型
	 * @param newValue 设置值
	 * @param oldValue 保存旧值
	 * @return 是否保存成功
	 */
	private boolean storeSetting(SettingKey key, String newValue, String oldValue) {
		// Updates when a row exists and inserts otherwise, passing newValue and oldValue in that
		// order to either call.
		if (hasSetting(key)) {
			return CloudDao.getInstance().updateNameValue(key, newValue, oldValue);
		} else {
			return CloudDao.getInstance().saveNameChange(key, newValue, oldValue);
		}
	}
	
	/**
	 * 读取boolean类型的设置
	 * @param key 设置类型
	 * @param defaultValue 默认值
	 * @return
	 */
	private boolean readBooleanSetting(SettingKey key, boolean defaultValue) {
		boolean result = defaultValue;
		Cursor cursor = null;
		try {
			cursor = CloudDao.getInstance().queryByName(key);
			if (cursor != null && cursor.moveToFirst()) {
				int idx = cursor.getColumnIndex("newvalue");
				String value = cursor.getString(idx);
				// Only the integer 1 gives true, so "0" gives false. A null or non-numeric value
				// throws NumberFormatException, which is caught, and defaultValue is returned.
				int res = Integer.parseInt(value);
				result = (res == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 保存boolean类型的设置
	 * @param key 设置类型
	 * @param value 设置值
	 * @param oldValue 保存旧值
	 * @return 是否保存成功
	 */
	private boolean storeBooleanSetting(SettingKey key, boolean value, boolean oldValue) {
		// Encodes true as "1" and false as "0", the form that readBooleanSetting parses.
		return storeSetting(key, value ? 1+"" : 0+"", oldValue ? 1+"" : 0+"");
	}
	
	/**
	 * 保存指定类型的设置
	 * @param key 设置类型
	 * @param value 设置值
	 * @return 是否保存成功
	 */
	private boolean storeValue(SettingKey key, String value) {
		boolean result = false;
		if (hasSetting(key)) {
			// The fallback here is value itself, so if the read fails, the new value is what gets
			// passed as the stored one.
			String oldValue = readStringSetting(key, value);
			result = CloudDao.getInstance().updateNameValue(key, oldValue, value);
		} else {
			// On the first save of a key, the same value is passed for both arguments.
			result = CloudDao.getInstance().saveNameChange(key, value, value);
		}
		return result;
	}
	
	/**
	 * 保存【发送应用通知】设置项
	 * @param isSendApp 是否应发送
	 */
	private void saveSendAppFlag(boolean isSendApp) {
		// Kept outside CloudDao, in the private "DeviceToken" preferences. The flag is inverted,
		// so true is written as 0 and false as 1. commit writes synchronously, and its result is
		// ignored.
		SharedPreferences sp = mContext.getSharedPreferences("DeviceToken", Context.MODE_PRIVATE);
		sp.edit().putInt("isSendApp", isSendApp ? 0 : 1).commit(); 
	}
	
	/**
	 * 保存【书架样式】设置项
	 * @param shelfStyle 书架样式
	 * @return 是否保存成功
	 */
	public boolean saveShelfStyle(ShelfStyle shelfStyle) {
		// Stores the style's string, so ShelfStyle.SOCIAL is saved as "modern".
		return storeValue(SettingKey.BOOKSHELFSTYLE, shelfStyle.getValue());
	}
	
	/**
	 * 保存【首页入口】设置项
	 * @param entryPosition 入口模式
	 * @return 是否保存成功
	 */
	public boolean saveEntryPosition(EntryPosition entryPosition) {
		return storeValue(SettingKey.ENTRYPOSITION, entryPosition.getValue());
	}
	
	/**
	 * 应用服务器传回的设置
	 * <p>旧的设置项会被覆盖</p>
	 * @param item 服务器返回的设置信息
	 * @return true:应用成功；false:应用失败
	 */
	public boolean applyServerSettings(CloudItemInfo item) {
		// The return value depends only on the UPDATELOGO store followed by the version save; the
		// results of the earlier stores are not checked.
		boolean result = false;
		if (item != null) {
			// 书架名称
			storeSetting(SettingKey.BOOKSHELFNAME, item.shelfName, item.shelfName);
			// 书架样式
			storeSetting(SettingKey.BOOKSHELFSTYLE, item.shelfStyle, item.shelfStyle);
			// 默认主题
			storeSetting(SettingKey.THEME, item.themeName, item.themeName);
			// 仅wifi更新应用
			storeBooleanSetting(SettingKey.WIFIUPDATEAPP, item.wifiUpdateOnly, item.wifiUpdateOnly);
			// 同步模式（手动、自动）
			storeSetting(SettingKey.CLOUDOPTION, item.cloudSynMode, item.cloudSynMode);
			// 冲突策略（云端、设备）
			storeSetting(SettingKey.CONFLICTOPTION, item.conflictOption, item.conflictOption);
			// 是否接收消息推送
			storeBooleanSetting(SettingKey.PUSHOPTION, item.pushOption, item.pushOption);
			// 首页入口
			storeSetting(SettingKey.ENTRYPOSITION, item.entryPosition, item.entryPosition);
			// 授权
			storeBooleanSetting(SettingKey.AUTHORITY, item.authority, item.authority);
			// 更新启动画面
			result = storeBooleanSetting(SettingKey.UPDATELOGO, item.updateStartLogo, item.updateStartLogo);
			// 发送应用通知
			saveSendAppFlag(item.pushOption);
			// 保存版本号
			if (result) {
				// The version is saved under "appSettings", the name that buildSyncParams reads
				// back and sends as cliSynVersion.
				result = CloudDao.getInstance().saveVersion(item.serverVersion, "appSettings");
			}
		}
		return result;
	}
	
	/**
	 *  构建同步请求参数
	 * @param direction 同步方向（"toServer"或"toClient"）
	 * @return 生成的参数
	 */
	public List buildSyncParams(String direction) {
		// 同步版本号
	    int syncVer = CloudDao.getInstance().getVersion("appSettings");
		List params = CloudUtils.buildParams(mContext, "144");
		params.add(new BasicNameValuePair("option", direction));
		params.add(new BasicNameValuePair("cliSynVersion", syncVer + ""));
		
		// 本地设置中当前值和原始值不同的设置项
		Map<String, String> map = getChangedSettings();
		// The setting parameter is added only when some row has changed. For example, if only the
		// shelfName row differs, it is sent as {"shelfName":"<newvalue>"}.
		if (map != null && map.size() != 0) {
			JSONObject jObj = new JSONObject();
		    for (Map.Entry<String, String> entry : map.entrySet()) {
		        try {
					// A JSONException drops only this entry; the remaining entries are still sent.
					jObj.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		    params.add(new BasicNameValuePair("setting", jObj.toString()));
		}
		return params;
	}
	
	/**
	 * 处理同步响应报文
	 * @param msg 响应消息
	 * @return 处理结果标识
	 * <ul>
	 * <li>-1：处理失败</li>
	 * <li>0：处理成功</li>
	 * <li>1：处理冲突</li>
	 * </ul>
	 */
	public int handleSyncResponse(String msg) {
		// Stays -1 for a null message, an unparseable reply, an unknown status, or status "ok"
		// when applyServerSettings fails.
		int result = -1;
		if (msg != null) {
			CloudUtils.logInfo("下行：" + msg);
			CloudItemInfo item = parseSyncSettings(msg);
			if (item != null) {
				if ("ok".equals(item.status)) {
					// 服务器数据覆盖本地
					if (applyServerSettings(item)) {
						result = 0;
					}
				} else if ("conflict".equals(item.status)) {
					// 发生冲突
					result = 1;
				}
			}
		}
		return result;
	}
	
	/**
	 * 解析设置的同步响应报文
	 * @param msg 同步响应消息
	 * @return 解析后的拼装对象
	 */
	public CloudItemInfo parseSyncSettings(String msg) {
		CloudItemInfo item = null;
		if (msg != null) {
			// The object is created before parsing, and it is reset to null on any JSONException,
			// so a partly parsed reply is never returned.
			item = new CloudItemInfo();
			try {
				JSONObject jObj = new JSONObject(msg);
				// 解析公共部分
				item.serverVersion = jObj.getInt("serSynVersion");
				item.status = jObj.getString("status");
				item.message = jObj.getString("msg");
				// 解析私有部分
				JSONObject setObj = jObj.getJSONObject("setting");
				
				// 书架名称
				item.shelfName = setObj.optString("shelfName", "我的书架");
				// 默认主题
				item.themeName = setObj.optString("themeName", mContext.getResources().getString(R.string.str_common_default_theme));
				// 仅wifi更新应用
				item.wifiUpdateOnly = setObj.optBoolean("wifiUpdateOnly", true);
				// 同步模式（手动、自动）
				item.cloudSynMode = setObj.optString("cloudSynMode", "manual");
				// 冲突策略（云端、设备）
				item.conflictOption = setObj.optString("conflictOption", "toServer");
				// 是否接收消息推送
				item.pushOption = setObj.optBoolean("pushOption", true);
				// 授权
				item.authority = setObj.optBoolean("authority", true);
				// 更新启动画面
				item.updateStartLogo = setObj.optBoolean("updateStartLogo", true);
				
				// 首页入口
				item.entryPosition = setObj.optString("entryPosition");
				// optString returns "" for a missing key, so any value other than "shelf",
				// including a missing one, is stored as "web".
				if (item.entryPosition == null || !EntryPosition.SHELF.getValue().equals(item.entryPosition)) {
					// 从服务器下载时，只有值等于EntryPosition.SHELF.getValue()时，首页入口才是书架
 					item.entryPosition = EntryPosition.WEB.getValue();
				}
				
				// 书架样式
				item.shelfStyle = setObj.optString("shelfStyle");
				if (item.shelfStyle != null) {
					// Only MODERN's string "simulation" is kept; any other or missing value
					// becomes SOCIAL's "modern".
					if (ShelfStyle.MODERN.getValue().equals(item.shelfStyle)) {
						item.shelfStyle = ShelfStyle.MODERN.getValue();
					} else {
						item.shelfStyle = ShelfStyle.SOCIAL.getValue();
					}
				} else {
					item.shelfStyle = ShelfStyle.SOCIAL.getValue();
				}
			} catch (JSONException e) {
				item = null;
				e.printStackTrace();
			}
		}
		return item;
	}
	
	/**
	 * 设置【书架名称】
	 * @param name
	 * @return
	 */
	public boolean saveShelfName(String name) {
		return storeValue(SettingKey.BOOKSHELFNAME, name);
	}
	
	/**
	 * 是否根据服务器信息更新应用
	 * @return true：仅wifi环境下更新；false：所有网络环境下更新
	 */
	public boolean isWifiUpdateOnly() {
		return readBooleanSetting(SettingKey.WIFIUPDATEAPP, true);
	}
	
	/**
	 * 是否在wifi环境下自动下载封面
	 * @return true：仅wifi环境下自动下载；false：所有网络环境下自动下载
	 */
	public boolean isWifiDownloadCover() {
		// Defaults to true when no row exists. applyServerSettings never writes this key; in this
		// class only setWifiDownloadCover does.
		return readBooleanSetting(SettingKey.WIFIUPDOWNLOADCOVOR, true);
	}
	
	/**
	 * 获取【同步模式】设置项
	 * @return 同步模式
	 */
	public String getCloudSynMode() {
		// The default matches the one parseSyncSettings uses when cloudSynMode is missing from a
		// reply.
		return readStringSetting(SettingKey.CLOUDOPTION, "manual");
	}
	
	/**
	 * 获取【冲突策略】设置项
	 * @return 冲突策略
	 */
	public String getConflictOption() {
		// The default matches the one parseSyncSettings uses when conflictOption is missing from a
		// reply.
		return readStringSetting(SettingKey.CONFLICTOPTION, "toServer");
	}
	
	/**
	 * 功能开关
	 * @return 始终返回false
	 */
	public boolean isFeatureDisabled() {
		return false;
	}
	
	/**
	 * 获取【更新启动画面】设置项
	 * @return true：更换为离线启动画面；false：保持原有启动画面不变
	 */
	public boolean isUpdateStartLogo() {
		return readBooleanSetting(SettingKey.UPDATELOGO, true);
	}
	
	/**
	 * 构建同步方向为"toClient"的同步请求参数
	 * @return 构建好的请求参数
	 */
	public List buildClientParams() {
		return buildSyncParams("toClient");
	}
	
	/**
	 * 获取所有新值和旧值不等的设置
	 * @return 所有新值和旧值不等的设置
	 */
	public Map getChangedSettings() {
		Map result = new HashMap();
		Cursor cursor = null;
		try {
			// Any exception ends the scan silently and returns the entries collected so far. A
			// failed query therefore yields an empty or partial map.
			cursor = CloudDao.getInstance().queryChangeRecordsAll();
			// Checking cursor inside the loop condition makes a null cursor yield an empty map.
			while(cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String oldValue = cursor.getString(cursor.getColumnIndex("oldvalue"));
				String newValue = cursor.getString(cursor.getColumnIndex("newvalue"));
				
				// Rows with a null newvalue are skipped, while a null oldvalue next to a non-null
				// newvalue counts as changed. For example, old "0" and new "1" puts name → "1".
				if (newValue != null && !newValue.equals(oldValue)) {
					result.put(name, newValue);
				}
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取【书架名称】设置项
	 * @return 获取到的设置值
	 */
	public String getShelfName() {
		String name = readStringSetting(SettingKey.BOOKSHELFNAME, "我的书架");
		// The default only covers a missing row, so this check also maps a stored null or empty
		// string to "我的书架".
		if (name == null || "".equals(name)) {
			return "我的书架";
		} else {
			return name;
		}
	}
	
	/**
	 * 获取【书架样式】设置项
	 * @return 获取到的设置值
	 * @see ShelfStyle#MODERN
	 * @see ShelfStyle#SOCIAL
	 */
	public ShelfStyle getShelfStyle() {
		// A missing local row reads as MODERN, whereas a server reply without shelfStyle is stored
		// as SOCIAL by parseSyncSettings.
		String style = readStringSetting(SettingKey.BOOKSHELFSTYLE, ShelfStyle.MODERN.getValue());
		return ShelfStyle.SOCIAL.getValue().equals(style) ? ShelfStyle.SOCIAL : ShelfStyle.MODERN;
	}
	
	/**
	 * 获取【首页入口】设置项
	 * @return 获取到的设置值
	 * @see EntryPosition#SHELF
	 * @see EntryPosition#WEB
	 */
	public EntryPosition getEntryPosition() {
		String entry = readStringSetting(SettingKey.ENTRYPOSITION, EntryPosition.WEB.getValue());
		// Only "shelf" selects SHELF; a missing row or any other value gives WEB, matching how
		// parseSyncSettings normalises server values.
		return EntryPosition.SHELF.getValue().equals(entry) ? EntryPosition.SHELF : EntryPosition.WEB;
	}
	
	/**
	 * 获取【授权】设置项
	 * @return 获取到的设置值
	 */
	public boolean isAuthorized() {
		return readBooleanSetting(SettingKey.AUTHORITY, true);
	}
	
	/**
	 * 设置【授权】设置项
	 * @param isAuthorized
	 * @return 是否设置成功
	 */
	public boolean setAuthorized(boolean isAuthorized) {
		// Stores "1" or "0"; isAuthorized reads it back and returns true when no row exists.
		return storeValue(SettingKey.AUTHORITY, isAuthorized ? 1+"" : 0+"");
	}
	
	/**
	 * 设置【仅wifi环境下更新应用】设置项
	 * @param isWifiUpdateOnly
	 * @return 是否操作成功
	 */
	public boolean setWifiUpdateOnly(boolean isWifiUpdateOnly) {
		return storeValue(SettingKey.WIFIUPDATEAPP, isWifiUpdateOnly ? 1+"" : 0+"");
	}
	
	/**
	 * 设置【仅wifi环境下自动下载封面】设置项
	 * @param isWifiDownloadCover
	 * @return 是否操作成功
	 */
	public boolean setWifiDownloadCover(boolean isWifiDownloadCover) {
		return storeValue(SettingKey.WIFIUPDOWNLOADCOVOR, isWifiDownloadCover ? 1+"" : 0+"");
	}
	
	/**
	 * 设置【更新启动画面】设置项
	 * @param isUpdate
	 * @return 是否操作成功
	 */
	public boolean setUpdateStartLogo(boolean isUpdate) {
		// Stored as "1" or "0" and read back by isUpdateStartLogo, which returns true when no row
		// exists.
		return storeValue(SettingKey.UPDATELOGO, isUpdate ? 1+"" : 0+"");
	}
}
