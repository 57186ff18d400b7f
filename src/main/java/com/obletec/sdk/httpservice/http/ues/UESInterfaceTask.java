/*
 * Shared base for the UES request tasks: it holds the HTTP client that each subclass call creates,
 * the 12000 ms connect and socket timeouts, and the parser hook that subclasses implement.
 */
package com.obletec.sdk.httpservice.http.ues;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class UESInterfaceTask {
    
    protected DefaultHttpClient httpClient;
    
    protected int DEFAULT_CONNECT_TIMEOUT = 12000;
    
    protected int DEFAULT_SOCKET_TIME = 12000;
    
    
    /**
     * 解析jsonString对象，对json字符串进行操作
     * 
     * @param jsonstr
     *            根据响应Code解析json数据获得需要对象
     * @return 返回这个操作的job Response具体情况
     */
    protected abstract Object onJsonParser(String jsonstr);
}
