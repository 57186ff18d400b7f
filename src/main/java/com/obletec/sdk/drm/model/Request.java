/*
 * Holds the settings for one HTTP request in public fields: the url, a copied array of header
 * strings, the observer passed in, a second copied string array, and integer type, sign, postType
 * and responseCode values.
 */
package com.obletec.sdk.drm.model;

import com.obletec.sdk.meb.observer.HttpObserver;

/**
 * HTTP 请求的封装
 * 
 */

public final class Request
{

    public String url;

    public int type;

    public int sign;

    public HttpObserver httpHandler;

    public int postType;

    public String[] headInfo;

    public String[] needbackHeads;

    /*
     * GET是向URL请求数据，用GET方式提交一个表单，表单数据被加到URL之后 POST是向URL在Request
     * Body中发送数据，用POST方式提交一个表单，表单数据在Request Body中传给服务器，对用户不可见
     */
    public static final int GET = 0;

    /**
     * 服务器返回值（http协议定义的status code），200表示没问题
     */
    public int responseCode = 0;

    /**
     * Each call leaves postType at GET (0) and type at 1, and heads must not be null because
     * setHead reads its length.
     */
    public Request(String url, String[] heads, HttpObserver handler)
    {

        this.url = null;

        this.type = 0;

        this.httpHandler = null;

        this.postType = 0;

        this.headInfo = null;

        this.needbackHeads = null;

        this.url = url;

        this.httpHandler = handler;

        this.postType = GET;

        this.type = 1;

        setHead(heads);

    }

    /**
     * Copies the element references into a fresh array, so later changes to the caller's array do
     * not reach headInfo; an empty array gives an empty headInfo.
     */
    public void setHead(String[] heads)
    {
        int i = 0;
        int len = heads.length;

        headInfo = new String[len];
        for (i = 0; i < len; i++) {
            headInfo[i] = heads[i];
        }

    }

    /**
     * Copies the same way as setHead; a null argument throws NullPointerException.
     */
    public void setNeedbackHeads(String[] needheads)
    {
        int i = 0;
        int len = needheads.length;

        this.needbackHeads = new String[len];

        for (i = 0; i < needheads.length; i++) {
            this.needbackHeads[i] = needheads[i];
        }

    }
}
