/*
 * Static store of user, device and channel settings, kept in ReadingJoyApp.sysInfo. Account keys
 * are prefixed with "User" plus the current SIM id, and profile keys with getUSER(), so both
 * values must resolve before those keys point at the right entry. Version, channel type and
 * channel id are cached in static fields and filled lazily, first from storage and then from
 * DeviceInfo. A HashSet of SIM ids is saved to storage as one comma-joined string.
 */
package cn.velvinor.user;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;

import java.util.HashSet;
import java.util.UUID;

public class UserPrefs {

	private static String gradeName;
	private static String remainPoint;
	private static String userLv;
	private static String collectRank;
	private static String userSign;
	private static String attentionNum;
	private static String fansNum;
	private static String privateMsgNum;
	/**
	 * getSimId overwrites this on every call once sysInfo exists.
	 */
	private static String simId = "123123";
	/**
	 * An empty string means "not loaded yet" to the lazy getters for version, channel type and
	 * channel id.
	 */
	private static String versionNum = "";
	private static String channelType = "";
	private static String channelId = "";
	/**
	 * Raw HashSet, so iteration order follows hashing rather than insertion; getLastSimId and
	 * saveSimIds both depend on that order.
	 */
	private static HashSet simIds = new HashSet();
	private static boolean hasLatestAction;
	private static String showShelfFlag = "false";
	private static String showMemberFlag = "false";

	/**
	 * The key is prefixed with the current user, so each account keeps its own flag.
	 */
	public static void setHasLatestAction(boolean value) {
		ReadingJoyApp.sysInfo.putBoolean(getUSER() + "hasLatestAction",
				value);
		hasLatestAction = value;
	}
	
	public static void setShowShelfBySubState(boolean show) {
		ReadingJoyApp.sysInfo.putBoolean(getUSER() + "IsShowShelfBySubState",
				show);
	}

	public static void setInterruptedInReader(boolean interrupted) {
		ReadingJoyApp.sysInfo.putBoolean(getUSER() + "IsInterruptedInReader",
				interrupted);
	}

	public static void setShowMemberView(boolean show) {
		ReadingJoyApp.sysInfo.putBoolean(getUSER() + "IsShowMemberView",
				show);
	}

	public static String getAppId() {
		return DeviceInfo.getAppId(ReadingJoyApp.app);
	}

	

	public static String getCookie() {
		// A stored SIM id "X" reads the key "UserXcookie"; a missing entry gives "".
		return ReadingJoyApp.sysInfo.getString("User" + getSimId() + "cookie",
				"");
	}

	public static String getIMSI() {
		// Builds a new DeviceInfo on each call; setUser treats an empty result as "no IMSI
		// available".
		return new DeviceInfo(ReadingJoyApp.app).getSubscriberId();
	}

	/**
	 * Returns "" when sysInfo is unset or no user is stored; setters that prefix keys with this
	 * then write to the bare suffix, e.g. "gradeName".
	 */
	public static String getUSER() {
		String user = "";
		if (ReadingJoyApp.sysInfo != null)
			user = ReadingJoyApp.sysInfo
					.getString("User" + getSimId() + "USER", "");
		return user;
	}
	
	public static void setCurSelTag(String tag) {
		// null, empty, or the text "null" in any letter case is replaced by the default tag, the
		// same default that getCurSelTag returns.
		if (tag == null || tag.contentEquals("")
				|| tag.compareToIgnoreCase("null") == 0){
			tag = "未分类";
		}
		ReadingJoyApp.sysInfo.putString("curSelTag", tag);
	}

	/**
	 * 保存当前选中的标签
	 * 
	 * @param tag
	 */
	public static void setCurMemberSelTag(String tag) {
		// Same substitution as setCurSelTag, but stored under a separate key for the member shelf.
		if (tag == null || tag.contentEquals("")
				|| tag.compareToIgnoreCase("null") == 0) {
			tag = "未分类";
		}
		ReadingJoyApp.sysInfo.putString("curMemberSelTag", tag);

	}

	public static void setZhuce(String zhuce) {
		if (zhuce == null)
			zhuce = "";
		// null is stored as "", so a cleared value and a missing one read back the same.
		ReadingJoyApp.sysInfo.putString("User" + getSimId() + "zhuce", zhuce);
	}

	public static void setTelnumber(String Telnumber) {
		if (Telnumber == null)
			Telnumber = "";
		ReadingJoyApp.sysInfo.putString("User" + getSimId() + "Telnumber",
				Telnumber);
	}

	public static void setActivation(String isActivation) {
		if (isActivation == null)
			isActivation = "";
		ReadingJoyApp.sysInfo.putString("User" + getSimId() + "isActivation",
				isActivation);
	}

	public static void setVersionNum(String version) {
		// Writes both to storage and to the cache, so getVersionNum returns it without reading
		// storage again.
		ReadingJoyApp.sysInfo.putString("CFGversionnum", version);
		versionNum = version;
	}

	public static void setChannelType(String type) {
		ReadingJoyApp.sysInfo.putString("CFGchanneltype", type);
		channelType = type;
	}

	public static void setChannelId(String id) {
		ReadingJoyApp.sysInfo.putString("CFGchannelid", id);
		channelId = id;
	}

	public static void setPhonenumber(String Phonenumber) {
		if (Phonenumber == null)
			Phonenumber = "";
		ReadingJoyApp.sysInfo.putString("User" + getSimId() + "Phonenumber",
				Phonenumber);
	}

	public static void setSimId(String id) {
		// Any id that is not exactly 15 characters is replaced by the DeviceInfo subscriber id,
		// and that replacement is stored without a length check.
		if (id == null || id.equals("")
				|| (id != null && id.length() != 15))
			id = new DeviceInfo(ReadingJoyApp.app).getSubscriberId();
		ReadingJoyApp.sysInfo.putString("UserSIMID", id);
		simId = id;
	}

	static final void init() {
		// Splits the stored comma-joined list into the set; an empty stored value leaves the set
		// as it is.
		String simIdStr = ReadingJoyApp.sysInfo.getString("SystemUseSIMIDS",
				"");
		if (!simIdStr.equals("")) {
			String simIdArray[] = simIdStr.split(",");
			for (int i = 0; i < simIdArray.length; i++) {
				simIds.add(simIdArray[i]);
			}
		}
	}

	public static final void addSimId(String id) {
		if (id == null || id.equals(""))
			return;
		// Loading an empty set first keeps ids saved in earlier runs from being dropped when
		// saveSimIds rewrites the list; adding an id already in the set still saves.
		if (simIds.isEmpty())
			init();
		simIds.add(id);
		saveSimIds();
	}

	public static void setUser(String user) {
		if (user == null) {
			user = "";
		}
		// With no subscriber id, the user is also stored under a fixed key, which getNoIMSIUser
		// reads.
		if (getIMSI().equals("")) {
			ReadingJoyApp.sysInfo.putString("UserNoIMSIUSER", user);
		}
		// getSimId may itself store a SIM id first, if none is stored yet.
		ReadingJoyApp.sysInfo.putString("User" + getSimId() + "USER",
				user);
	}

	public static String getUserByName(String id) {
		return ReadingJoyApp.sysInfo.getString("User" + id + "USER",
				"");
	}

	public static void setNickName(String nickName) {
		ReadingJoyApp.sysInfo.putString("Optionoption_nickName", nickName);
	}

	public static void setGradeName(String value) {
		// Like the setters below it, this stores the value under the current user's prefix and
		// mirrors it in a static field.
		ReadingJoyApp.sysInfo.putString(getUSER() + "gradeName", value);
		gradeName = value;
		
	}

	public static void setRemainPoint(String value) {
		ReadingJoyApp.sysInfo.putString(getUSER() + "remainPoint", value);
		remainPoint = value;
	}

	public static void setUserLv(String value) {
		ReadingJoyApp.sysInfo.putString(getUSER() + "userLv", value);
		userLv = value;
	}

	public static void setCollectRank(String value) {
		ReadingJoyApp.sysInfo.putString(getUSER() + "collectRank", value);
		collectRank = value;
	}

	public static void setUserSign(String value) {
		ReadingJoyApp.sysInfo.putString(getUSER() + "userSign", value);
		userSign = value;
	}

	public static void setAttentionNum(String value) {
		ReadingJoyApp.sysInfo.putString(getUSER() + "attentionNum", value);
		attentionNum = value;
	}

	public static void setFansNum(String value) {
		ReadingJoyApp.sysInfo.putString(getUSER() + "fansNum", value);
		fansNum = value;
	}

	public static void setPrivateMsgNum(String value) {
		ReadingJoyApp.sysInfo
				.putString(getUSER() + "privateMsgNum", value);
		privateMsgNum = value;
	}

	/**
	 * 获取版本：先读取已保存的版本，读不到的时候从设备信息中读取并保存
	 * 
	 * @return
	 */
	public static String getVersionNum() {
		// A non-empty cached value skips storage entirely; after a DeviceInfo fallback,
		// setVersionNum stores the value, so later calls stop at the first check.
		if (versionNum.equals("")) {
			versionNum = ReadingJoyApp.sysInfo.getString("CFGversionnum", "");
		}
		if (versionNum.equals("")) {
			setVersionNum(DeviceInfo.getVersionName(ReadingJoyApp.app));
		}
		return versionNum;
	}

	

	
	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/** The shelf's selected category is the current tag. */
	public static void setCurrentCategory(String category) {
		// The category is stored as the shelf's selected tag, with the same empty and null
		// substitution.
		setCurSelTag(category);
	}

	public static void setPreviousCategory(String category) {
		// Writes the same key as setCurrentCategory.
		setCurSelTag(category);
	}

	// Device Info
	public static int getDisplayWidth() {
		// Builds a new DeviceInfo for the app context on each call.
		return new DeviceInfo(ReadingJoyApp.app).getDisplayWidth();
	}

	public static int getDisplayHeight() {
		return new DeviceInfo(ReadingJoyApp.app).getDisplayHeight();
	}

	public static String getDisplayDensity() {
		return new DeviceInfo(ReadingJoyApp.app).getDisplayDensity();
	}

	public static String getZhuce() {
		String suid = ReadingJoyApp.sysInfo.getString("User" + getSimId() + "zhuce","");
		return suid;
	}

	public static String getTelnumber() {
		String suid = ReadingJoyApp.sysInfo.getString("User" + getSimId() + "Telnumber","");
		return suid;
	}

	public static boolean isActivated() {
		String suid = ReadingJoyApp.sysInfo.getString("User" + getSimId() + "isActivation", "");
		// Only the stored text "true" counts as activated; "false", empty or any other text
		// returns false.
		if (suid.equals("false"))
			return false;
		else if (suid.equals("true"))
			return true;
		return false;
	}

	public static String getChannelType() {
		// Uses the same cache, storage and DeviceInfo fallback as getVersionNum; if DeviceInfo
		// also gives "", the cache stays empty and the lookup repeats on the next call.
		if (channelType.equals("")) {
			channelType = ReadingJoyApp.sysInfo.getString("CFGchanneltype", "");
		}
		if (channelType.equals("")) {
			setChannelType(DeviceInfo.getChannelType(ReadingJoyApp.app));
		}
		return channelType;
	}

	public static String getChannelId() {
		if (channelId.equals("")) {
			channelId = ReadingJoyApp.sysInfo.getString("CFGchannelid", "");
		}
		if (channelId.equals("")) {
			setChannelId(DeviceInfo.getChannelId(ReadingJoyApp.app));
		}
		return channelId;
	}

	public static String getFixedId() {
		return "1194";
	}

	public static String getSimId() {
		if (ReadingJoyApp.sysInfo != null) {
			// Always re-reads the stored id, so the static field only mirrors the last read; a
			// missing id is filled from the subscriber id and stored through setSimId.
			simId = ReadingJoyApp.sysInfo.getString("UserSIMID", "");

			if ((simId == null) || (simId.equals(""))) {
				simId = new DeviceInfo(ReadingJoyApp.app).getSubscriberId();
				setSimId(simId);
			}

			return simId;

		} else {
			// Returns null while sysInfo is unset.
			simId = null;
			return null;
		}
	}

	/**
	 * @param cookie
	 */
	public static void setCookie(String cookie) {
		if (cookie == null)
			cookie = "";
		ReadingJoyApp.sysInfo.putString("User" + getSimId() + "cookie", cookie);
	}

	public static final String getLastSimId() {
		String lastSimId = null;

		// The array follows the HashSet's iteration order, so which id comes back depends on
		// hashing rather than on when the ids were added.
		if (simIds.isEmpty())
			init();

		if (!simIds.isEmpty()) {
			Object ids[] = simIds.toArray();
			lastSimId = (String) ids[ids.length - 1];
		}
		return lastSimId;
	}

	static final void saveSimIds() {
		if (simIds.isEmpty())
			init();

		if (!simIds.isEmpty()) {
			Object ids[] = simIds.toArray();
			StringBuffer newSimIds = new StringBuffer();
			for (int i = 0; i < ids.length; i++) {
				String id = (String) ids[i];
				// Ids are joined with commas and no trailing separator, e.g. a set holding a and b
				// gives "a,b" in set order; init splits this string back apart.
				newSimIds.append(id + (i == ids.length - 1 ? "" : ","));
			}
			ReadingJoyApp.sysInfo.putString("SystemUseSIMIDS",
					newSimIds.toString());
		}

	}

	/**
	 * Reads the user that setUser stored when no subscriber id was available.
	 */
	public static String getNoIMSIUser() {
		return ReadingJoyApp.sysInfo.getString("UserNoIMSIUSER", "");
	}

	/**
	 * 获得昵称
	 * 
	 * @return
	 */
	public static String getNickName() {
		return ReadingJoyApp.sysInfo.getString("Optionoption_nickName", "");
	}

	/**
	 * 获取当前选中的标签
	 * 
	 * @return
	 */
	public static String getCurSelTag() {
		// Defaults to the same tag that setCurSelTag substitutes for empty input.
		return ReadingJoyApp.sysInfo.getString("curSelTag", "未分类");
	}

	public static String getCurMemberSelTag() {
		return ReadingJoyApp.sysInfo.getString("curMemberSelTag", "未分类");

	}

	public static boolean isInterruptedInReader() {
		// Uses the same user-prefixed key that setInterruptedInReader writes; with no user, it
		// falls back to the bare suffix key.
		return ReadingJoyApp.sysInfo.getBoolean(getUSER() + "IsInterruptedInReader", false);

	}

}
