package com.obletec.sdk.exception;

/**
 * SDK 初始化参数错误
 */
public class ParamsErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by ObleTec.init when the context, properties or any of the four values is missing.
	 */
	public ParamsErrorException(String msg) {
		super(msg);
	}
}
