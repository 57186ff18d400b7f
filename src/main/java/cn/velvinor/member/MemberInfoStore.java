package cn.velvinor.member;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserPrefs;

/**
 * Membership per user, kept in the app preferences under the user's name.
 */
public class MemberInfoStore {

	/** The stored info of user; type 0 when none is stored. */
	public static MemberInfo getMemberInfo(String user) {
		MemberInfo info = new MemberInfo();
		info.user = user;
		if (ReadingJoyApp.sysInfo != null)
			info.memberType = ReadingJoyApp.sysInfo.getInt(user + "memberType", 0);
		return info;
	}

	public boolean saveMemberInfo(MemberInfo info) {
		// A null or empty user falls back to the signed-in user from UserPrefs.
		String user = info.user == null || info.user.length() == 0 ? UserPrefs.getUSER() : info.user;
		// False when the preferences are not ready.
		return ReadingJoyApp.sysInfo != null && ReadingJoyApp.sysInfo.putInt(user + "memberType", info.memberType);
	}
}
