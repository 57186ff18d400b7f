package com.velvinor.readeriyd.charset;

import com.velvinor.readeriyd.pagination.BookStream;

/**
 * Implemented once per supported encoding. CodecFactory picks the implementation from a charset
 * name or from a sniffed file.
 */
public interface CharsetCodec {
	
	public String getCharsetName();
	
	/**
	 * 基于当前文件指针，进行向前对齐
	 * @param stream BookStream
	 * @return 对齐多少字节 
	 */
	public int alignToChar(BookStream stream);
	
	/**
	 * 跳过BOM，例如UTF-8文件的开始会有一个BOM标志，指示字符编码
	 * @param stream BookStream
	 * @return BOM区域长度
	 */
	public int skipBom(BookStream stream);
	
	/**
	 * Returns the number of bytes theChar occupies when encoded in this charset.
	 */
	public int bytesForChar(int theChar);
}
