package com.obletec.sdk.meb.model;

/**
 * @title:封面信息类
 */
public class Cover {
	/**
	 * Value is kept exactly as parsed; the field name is used as it stands, so callers must read
	 * "herf" rather than "href".
	 */
	public String herf;// 引用的文件名
	public int width;// 图像宽度
	public int height;// 图像高度
}
