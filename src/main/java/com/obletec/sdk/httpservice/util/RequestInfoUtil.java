/*
 * Constant keys for request data and an enum of request kinds, shared by the HTTP and download
 * code.
 */
package com.obletec.sdk.httpservice.util;

/**
 * 请求信息列表
 * 
 */
public class RequestInfoUtil {

    /**
     * 保存下载内容的结果标记
     */
    public final static String REQUEST_DOWNLOAD_STATUS = "downloadStatus";

    /**
     * 是否是下载请求
     */
    public final static String REQUEST_DOWNLOAD = "download";



	/**
	 * 下载ID
	 */
	public final static String REQ_DOWNLOAD_ID = "download_id";
	
	/**
	 * 下载类型
	 */
	public final static String REQUEST_DOWNLOAD_TYPE = "download_type";
	
	/**
	 * 下载文件路径
	 */
	public final static String REQ_DOWNLOAD_IMG_PATH = "image_path";

	/**
	 * Key for the download URL. REQ_DOWNLOAD_IMG_URI uses a separate key.
	 */
	public final static String REQ_DOWNLOAD_URL = "url";
	
	/**
	 * 下载地址
	 */
	public final static String REQ_DOWNLOAD_IMG_URI = "image_uri";
	
	/**
	 * 是否需要更新界面
	 */
	public final static String REQUEST_DOWNLOAD_UPDATE_UI = "update_ui";
	
	/**
	 * Key under which a request's id is stored.
	 */
	public static final String REQ_ID = "req_id";
    
    /**
     * 请求url
     */
    public final static String REQUEST_URL = "";



    /**
     * 下载请求类型
     */
    public enum REQUEST_MSG_TYPE {
        /**
         * Kinds of request: a general HTTP call, or a download start, pause, delete, update,
         * partial-content or plugin action.
         */
        GENERALIZATION_HTTP, DOWNLOAD_START, DOWNLOAD_START_FASCICLE, DOWNLOAD_START_NEWSPAPER,
        DOWNLOAD_PAUSE, DOWNLOAD_ALL_PAUSE, DOWNLOAD_DELETE, DOWNLOAD_IMAGE_HTTP, DOWNLOAD_UPDATE,
        DOWNLOAD_PART_CONTENT, DOWNLOAD_PART_LISTENBOOK, DOWNLOAD_PLUGIN, DOWNLOAD_PLUGIN_PAUSE,
        DOWNLOAD_PLUGIN_ALL_PAUSE
    }

    /**
     * The private constructor keeps the class a holder of constants only.
     */
    private RequestInfoUtil() {
    }

}
