/*
 * Plain holder for a request's outcome: the originating Request, returned headers, body bytes and
 * status values, all public.
 */
package com.obletec.sdk.drm.model;

/**
 * HTTP 应答的封装
 * 
 */

public class Response
{

    public Request request;

    public String[] backHeads;

    public byte[] data;

    public int status;

    public String resultcode;

    public int sign;

    public int httpResponseCode;

    /**
     * 构造中，httpResponseCode的初始值是0。
     */
    public Response()
    {
        this.httpResponseCode = 0;
    }

}
