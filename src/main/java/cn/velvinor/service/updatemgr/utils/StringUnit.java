/*
 * Holds one message id with its simplified Chinese, English and traditional Chinese texts, read
 * directly by StringMgr's lookup.
 */
package cn.velvinor.service.updatemgr.utils;

class StringUnit{
	final StringMgr mgr ;
    int  id;
    String  strCn;
    String strEn;
    String  strCnTw;
	 
	 StringUnit(StringMgr mgr , int id, String str_cn, String str_en, String str_cn_tw)
	 {
		 this.mgr = mgr;
		 this.id=id;
		 strCn=str_cn;
		 strEn = str_en;
		 strCnTw = str_cn_tw;
	 }
}
