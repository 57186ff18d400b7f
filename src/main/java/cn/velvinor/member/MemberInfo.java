package cn.velvinor.member;

/**
 * A user's membership: its type (0 = none).
 */
public class MemberInfo {
	public String user = "";
	/**
	 * 0 means no membership. It is also what MemberInfoStore returns when nothing is stored.
	 */
	public int memberType = 0;
}
