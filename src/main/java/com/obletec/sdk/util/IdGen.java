package com.obletec.sdk.util;

/**
 * @ClassName IdGen.java
 * @Description id生成器
 */

public class IdGen {

	private static int lastId = -1;

	/**
	 * 生成ID
	 * 
	 * @return
	 */
	public static int obtain() {
		// The id is taken from the low bits of the current milliseconds, kept non-negative,
		// and advanced past the last returned id when calls share a millisecond.
		long currentTimeMillis = System.currentTimeMillis();
		synchronized (IdGen.class) {
			int id = (int) currentTimeMillis & Integer.MAX_VALUE;
			lastId = id > lastId ? id : (lastId + 1) & Integer.MAX_VALUE;
			return lastId;
		}
	}
}
