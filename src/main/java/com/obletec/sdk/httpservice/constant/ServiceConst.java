package com.obletec.sdk.httpservice.constant;

/**
 * 服务常量
 */
public class ServiceConst {
	/** 调试开关 */
	public static final Boolean mBOOl_DEBUG = Boolean.FALSE;

	private ServiceConst() {
	}
}
