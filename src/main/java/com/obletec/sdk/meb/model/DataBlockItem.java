package com.obletec.sdk.meb.model;

/**
 * @title: 块数据项
 */
public class DataBlockItem {
	/**
	 * Block identifier, paired with the href of the block data file entry it names.
	 */
	public String blockid;
	public String href;// 指向块数据文件中的文件
}
