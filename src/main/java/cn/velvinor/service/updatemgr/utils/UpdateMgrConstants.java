/*
 * Collects the update manager's shared values: integer result, error and mode codes, update kinds,
 * the download cache directory, a check interval, the test and production endpoints, and the tag
 * strings that name update modes; fields declared in an interface are implicitly public, static
 * and final.
 */
package cn.velvinor.service.updatemgr.utils;

/**
 * 常量类
 */
public interface UpdateMgrConstants {

	//后台更新返回值
	public  final int ISBG =21;
	/**
	 * Only these two values, zero or one, signal whether an update exists.
	 */
	public  final int FLAG_NO_UPDATE  = 0;
	public  final int FLAG_UPDATE  = 1;
	public  final int UPDATE_RESULT_EXIT_APP=22;//手动更新提示，退出应用
	public  final int UPDATE_DOWNLOADING=23;//手动更新提示，是正在下载apk
	public  final int UPDATE_RESULT_UPDATE_DOWNLOADED=24;//手动更新提示，apk已下载完成
	public  final int UPDATE_RESULT_NO_NEED_FOR_UPDATE_BG = 19;
	/**
	 * Shares the value 24 with UPDATE_RESULT_UPDATE_DOWNLOADED, so a switch cannot list both as
	 * separate case labels.
	 */
	public  final int ALERT_UPDATE_INFO=24;
	public  final int UPDATE_RESULT_CHECK_SUCCESS=25;//手动更新结果，检测结束
	
	//更新结果返回值
	public  final int UPDATE_RESULT_NO_NEED_FOR_UPDATE=5;//更新结果，不用再更新
	public  final int UPDATE_RESULT_UPDATE_CANCEL=6;//更新结果，因更新取消
	public  final int UPDATE_RESULT_UPDATE_SUCCESS=7;//更新结果，成功
	public  final int UPDATE_RESULT_UPDATE_FAILED=8;//更新结果，失败
	
	//异常返回码
	public  final int URL_ERROR = 14;
	/**
	 * Error codes occupy 11 to 20.
	 */
	public  final int JSON_ERROR = 11;
	public  final int IO_ERROR = 16;
	public  final int FILE_NOT_EXISTS = 17;
	public  final int PROTOCOL_ERROR = 15;
	public  final int SERVER_ERROR = 12;
	public  final int FILE_IS_NOT_APK=20;
	public  final int DOWNLOAD_ERROR = 18;
	/**
	 * Minus one lies outside every other code here.
	 */
	public  final int DEFAULT_EXCEPTION_VERSION=-1;
	
	//更新方式
	public  final int UPDATE_MODE_OPTIONAL = 3;//可选升级标志，一般模式和后台模式
	/**
	 * The modes are 2, 3, 4 and 10.
	 */
	public  final int UPDATE_MODE_NONE = 2; 
	public  final int UPDATE_MODE_FORCE = 4;//强制标志
	public  final int UPDATE_MODE_FORCE_SILENCE = 10;//静默升级标志

	//弹出窗口类型
	public  final int ALERT_UPDATE_DIALOG = 9;

	//下载目录
	public  final String DEFAULT_DOWNLOAD_DIR = ".iydsys/updatemgr/cache";
	
	//升级类型
	public  final int  APP_UPDATE=100;
	public  final int  MODULE_UPDATE=101;
	public  final int  COMMON_UPDATE=102;//一般模式升级
	public  final int  WIFI_UPDATE=103;//弱提示
	
	//一般模式和后台模式的时间间隔
	public static final long WIFI_UPDATE_PERIOD = 12*60*60*1000;
	
	//URL常量
	public  final String TEST_URL = "https://s.test.updates.example/mobile/webServer/appUpdate";
	/**
	 * Production app endpoint; module endpoints follow the same test and production pairing.
	 */
	public  final String APP_URL = "https://s.updates.example/mobile/webServer/appUpdate";
	public  final String MODULE_TEST_URL="https://s.test.updates.example/mobile/webServer/moduleUpdate";
	public  final String MODULE_URL="https://s.updates.example/mobile/webServer/moduleUpdate";
	/**
	 * Held as a string, so compare with equals rather than as a number.
	 */
	public  static final String BUSINESS_RUN_VERSION = "998000129";	//商业版本号

	//更新标志
	public static final String UPDATE_TAG_OPTIONAL = "optional";//可选更新
	public static final String UPDATE_TAG_FORCE = "force";//强制更新
	/**
	 * Matching must use this exact literal as written.
	 */
	public static final String UPDATE_TAG_FORCE_SILENCE = "force_silince";//强制静默
	
	
	
	
	

}
