/*
 * Plain record of one contained file's position, size, name length, flags and identifiers;
 * toString prints every field and ends with a CRLF, so concatenated dumps show one file per line.
 */
package com.obletec.sdk.meb.model;

/**
 * @title: 内部文件
 */
public class MebInnerFile {
	public int offset;
	public int length;
	public int nameLength;
	public int compress;
	public int billing;
	public String certID;
	public String fileName;
	
	
	@Override
	public String toString() {
		return "MebInnerFile [offset=" + offset + ", length=" + length
				+ ", nameLength=" + nameLength + ", compress=" + compress
				+ ", billing=" + billing + ", certID=" + certID
				+ ", fileName=" + fileName + "]\r\n";
	}
	
}
