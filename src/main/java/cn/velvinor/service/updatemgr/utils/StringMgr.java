/*
 * Keeps a table of user-facing messages for the update manager, each in simplified Chinese,
 * English and traditional Chinese, keyed by the integer ids declared below. Callers pass an id to
 * the static getStr, which lazily builds one shared instance, looks the id up in its table and
 * picks the variant that matches the device's default locale. destory drops that instance, so the
 * next getStr builds a fresh table. Two small static helpers test for blank strings and wrap
 * String.format.
 */
package cn.velvinor.service.updatemgr.utils;

import java.util.Locale;

public class StringMgr {
	/**
	 * Ids run from 99 upward, and each should match an entry in allStr; an id with no entry comes
	 * back as an empty string.
	 */
	public static final int STR_JSON_ERROR =99;//json error
	public static final int STR_SERVER_ERROR =100 ;//fail to connect to server
	public static final int STR_URL_ERROR =101;
	public static final int STR_IO_ERROR=102;
	public static final int STR_FILE_NOT_EXISTS =103;//file is not existed
	public static final int STR_DOWNLOAD_ERROR =104;
	public static final int STR_FILE_IS_NOT_APK=105;
	public static final int STR_CHECK_VERSION=106;
	public static final int STR_PROTOCOL_ERROR=107;
	public static final int STR_DIALOG_ALERT_TITLE=108;
	public static final int STR_DIALOG_UPDATE_CANCEL=109;
	public static final int STR_DIALOG_UPDATE_BTNUPDATE=110;
	public static final int STR_DIALOG_NO_UPDATE_TEXT=111;
	public static final int STR_DIALOG_BTN_OK=112;
	public static final int STR_SINLENCE_PROMPT=113;
	public static final int STR_UPDATE_PROMPT=114;
	public static final int STR_DIALOG_UPDATE_NEXT_TIME=115;
	public static final int STR_DIALOG_DOWNLOAD_COMPLETE=116;
	public static final int STR_DIALOG_DOWNLOAD_CANCELED=117;
	public static final int STR_DIALOG_DOWNLOAD_FAILD=118;
	public static final int STR_DIALOG_DOWNLOAD_START=119;
	public static final int STR_UPDATE_DOWNLOADING =120;
	public static final int STR_UPDATE_PROMPT_READING_JOY=121;
	/**
	 * Shared instance, created on the first getStr and cleared by destory.
	 */
	private static StringMgr instance = null;
	/**
	 * Entries need not follow id order, since lookup scans the whole array; each entry gets this
	 * instance as its owner.
	 */
	private StringUnit[]  allStr={
		new StringUnit(this, STR_JSON_ERROR,"JSON解析异常","json exception","JSON解析異常"),
		new StringUnit(this, STR_SERVER_ERROR,"服务器内部错误","server connect error","服務器內部錯誤"),
		new StringUnit(this, STR_URL_ERROR,"url路径错误","The url path is wrong.","url路徑錯誤"),
		new StringUnit(this, STR_IO_ERROR,"访问网络异常","NetWork connection is wrong","訪問網絡異常"),
		new StringUnit(this, STR_FILE_NOT_EXISTS,"文件不存在","The file is not exist","文件不存在"),
		new StringUnit(this, STR_DOWNLOAD_ERROR,"下载文件失败","download file error","下載文件失敗"),
		new StringUnit(this, STR_FILE_IS_NOT_APK,"文件不是APK","The type of file is not APK","文件不是APK"),
		new StringUnit(this, STR_CHECK_VERSION,"版本检查中，请稍候！","Checking Version of app, please wait a moment","版本檢查中，請稍候！"),
		new StringUnit(this, STR_PROTOCOL_ERROR,"协议不支持","The protocol is not supported","協議不支持"),
		new StringUnit(this, STR_DIALOG_ALERT_TITLE,"更新提示","Update Prompt","更新提示"),
		new StringUnit(this, STR_DIALOG_UPDATE_CANCEL,"退出软件","Cancel","退出軟件"),
		new StringUnit(this, STR_DIALOG_UPDATE_BTNUPDATE,"更新","Update","更新"),
		new StringUnit(this, STR_DIALOG_NO_UPDATE_TEXT,"当前已经是最新版本","The app is the latest version","當前已經是最新版本"),
		new StringUnit(this, STR_DIALOG_BTN_OK,"确定","OK","確定"),
		new StringUnit(this, STR_SINLENCE_PROMPT,"已在wifi环境下准备好更新，点击安装","The app prepared the lastest app in wifi network state, please click to update","程序已經在wifi環境下為您準備好更新，點擊進行更新"),
		new StringUnit(this, STR_UPDATE_PROMPT,"升级提醒","Update Alert","升級提醒"),
		new StringUnit(this, STR_UPDATE_PROMPT_READING_JOY,"新版页叶发布","Pageleaf New Verison Release","新版頁葉發佈"),
		new StringUnit(this, STR_DIALOG_UPDATE_NEXT_TIME,"下次再说","update next time","下次再說"),
		new StringUnit(this, STR_DIALOG_DOWNLOAD_COMPLETE,"下载完成","download completed","下載完成"),
		new StringUnit(this, STR_DIALOG_DOWNLOAD_CANCELED,"下载取消","download canceled","下載取消"),
		new StringUnit(this, STR_DIALOG_DOWNLOAD_FAILD,"下载失败","download failed","下載失敗"),
		new StringUnit(this, STR_DIALOG_DOWNLOAD_START,"开始下载","start downloading","開始下載"),
		new StringUnit(this, STR_UPDATE_DOWNLOADING,"升级包正在下载","update is downloading","升級包正在下載")


	};
	
	public static void destory() {
		instance = null;
	}

	private static StringMgr getInstance() {
		if(instance == null) {
			instance = new StringMgr();
		}
		return instance;
	}
	
	public static String getStr(int id) {
		return getInstance().getStringById(id);
	}
	
	private String getStringById(int id){
		// Fallback with empty text in every language, so an unknown id yields an empty string
		// instead of null.
		StringUnit temp = new StringUnit(this, 0, "", "", "");
		// The loop does not stop at the first match, so if two entries share an id the later one
		// wins.
		for(StringUnit iter : allStr){
			if(id == iter.id){
				temp = iter;
			}
		}
		
		String lName = Locale.getDefault().getLanguage();
	    String cName = Locale.getDefault().getCountry();
	    String strResult = null;
	    // Locale choice: zh_CN gives simplified text, zh with any other country (for example TW,
	    // HK or none) gives traditional, en gives English, and every other language falls back to
	    // simplified.
	    if (lName.equals("zh"))
	    {
	    	 if(cName.equals("CN"))
	    	 {
	    		 strResult = temp.strCn;
	    	 }else{
	    		 strResult = temp.strCnTw;
	    	 }
	    }
	    else if(lName.equals("en")){
	    	strResult = temp.strEn;
	    }
	    else//default zh_CN
	    {
	    	strResult = temp.strCn;
	    }
		return strResult;
	}
	
	public static boolean judgeString(String str){
	    // True only for a non-null string with at least one non-whitespace character; null, an
	    // empty string and all-space input give false.
	    return (str != null && !"".equals(str.trim()));
	}
	
	/**
	  * sprintf兼容函数
	  **/

	public static String stringSprintf(String format,Object... args)
	{
	      // Same format syntax and exceptions as String.format, using the default locale.
	      return String.format(format, args);
	}

	
}
