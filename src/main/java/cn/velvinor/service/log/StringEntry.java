/*
 * One message id with its simplified Chinese, English and traditional Chinese texts.
 */
package cn.velvinor.service.log;

class StringEntry {

	final Strings owner;

	int id;
	String strCn;
	String strEn;
	String strCnTw;

	StringEntry(Strings owner2, int id, String strCn, String strEn,
			String strCnTw) {
		this.owner = owner2;
		this.id = id;
		this.strCn = strCn;
		this.strEn = strEn;
		this.strCnTw = strCnTw;
	}
}
