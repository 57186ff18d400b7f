/*
 * Plain holder for a book's metadata: title, author, completion and charge flags, three cover
 * images and descriptive text. The flags start false and the numeric modes start at zero until
 * something fills them in.
 */
package com.obletec.sdk.meb.model;

/**
 * @title:Meta信息块类
 */
public class MebMetaInf {
	public String bookname;// 书名
	public String author;// 作者
	public boolean finishflag = false;// 完结标志
	public boolean chargeflag = false;// 是否付费
	public int chargeMode = 0;
	public Cover bigLogo;// 大logo信息
	public Cover smallLogo;// 小logo信息
	public Cover paperCover;// 电子版封面
	public int contentType = 0;
	public String longdescription;
	public String shortdescription;
	public String publisherdate;
	public String publisher;
	public String creator;

	/**
	 * Leaves out paperCover and publisher, so those two fields never appear in this text.
	 */
	@Override
	public String toString() {
		return "MebMetaInf [bookname=" + bookname + ", author=" + author
				+ ", finishflag=" + finishflag + ", chargeflag=" + chargeflag
				+ ", chargeMode=" + chargeMode + ", bigLogo=" + bigLogo
				+ ", smallLogo=" + smallLogo + ", contentType=" + contentType
				+ ", longdescription=" + longdescription
				+ ", shortdescription=" + shortdescription
				+ ", publisherdate=" + publisherdate + ", creator=" + creator
				+ "]";
	}
	
	
}
