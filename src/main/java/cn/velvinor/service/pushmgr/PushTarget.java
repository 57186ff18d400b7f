/*
 * Maps push destinations to integer codes. The codes do not follow declaration order (PUBLISH is
 * 9, USERCENTER is 4), so use getValue rather than ordinal.
 */
package cn.velvinor.service.pushmgr;

public enum PushTarget {

	NONE(-1),

	SHELF(0),

	HOMEPAGE(1),

	PUBLISH(9),

	ORIGINAL(10),

	USERCENTER(4),

	SORT(2),

	RANK(3),

	/**
	*  专题  11 
	*/
	SUBJECT(11),
	/**
	 * 活动中心
	 */
	ACTIVE_CENTER(12);
	
	int type;

	private PushTarget(int pushTarget) {
		type = pushTarget;
	}

	public int getValue() {
		return type;
	}
}
