/*
 * Lists the numeric message codes for content and chapter requests, such as fetching chapter info
 * or lists, subscribing and downloading. The values are sparse, not consecutive.
 */
package com.obletec.sdk.util;

public interface MessageDef
{

    /** 得到章节信息 */
    public static final int GET_CHAPTERINFO = 2;
    
    /** 订阅内容 */
    public static final int SUBSCRIBE_CONTENT = 8;
    
    /** 下载章节内容 */
    public static final int DOWNLOAD_CONTENT = 20;

    /** 下载请求确认消息 */
    public static final int DOWNLOAD_CONTENT_ACK = 21;
    
    /** 获取章节列表 */
    public static final int GET_CHAPTERLIST = 67;
    
    /** 获取内容信息 请求*/
    public static final int GET_CONTENTINFO = 76;
    
}
