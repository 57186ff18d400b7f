package com.obletec.sdk.util;

/**
 * @ClassName IdGen.java
 * @Description id生成器
 */

public class IdGen {

	/**
	 * 生成ID
	 * 
	 * @return
	 */
	public static int obtain() {
		// Cutting milliseconds to int keeps only the low 32 bits, so the result can be negative,
		// and calls within the same millisecond return the same id.
		long currentTimeMillis = System.currentTimeMillis();
		return (int) currentTimeMillis;
	}
}
