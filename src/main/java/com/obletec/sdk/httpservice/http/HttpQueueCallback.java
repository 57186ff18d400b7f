/*
 * Runs queued HTTP requests one message at a time: each message carries a serialized request under
 * "reqInfo" in its data bundle and an ICallBack in obj. handleMessage resets the per-request
 * state, sends the request through an HTTP operation object created once in the constructor, and
 * reads result headers. It then saves the response body to the cache and reports a result code and
 * a bundle through the callback. The multipart parser reads mUrl, mCallBackBundle and mResultCode
 * directly and calls callBackDataToService(Bundle), so it relies on handleMessage having set those
 * fields for the current request first.
 */
package com.obletec.sdk.httpservice.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.database.form.DownloadData;
import com.obletec.sdk.httpservice.aidl.ICallBack;
import com.obletec.sdk.httpservice.http.connect.CM_HttpConnectFactory;
import com.obletec.sdk.httpservice.http.iinterface.ICM_HttpConnectOperation;
import com.obletec.sdk.presenter.nativerequest.NativeRequest;
import com.obletec.sdk.presenter.nativerequest.accessTokenSDK;
import com.obletec.sdk.presenter.nativerequest.downloadContent;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/** 请求队列处理
 * 调用不同的http请求接口，将结果返回成Bundle对象，如果是下载数据则包含下载的内容
 *
 * */
public class HttpQueueCallback implements Handler.Callback {

    /**
     * http operation interface
     */
    private ICM_HttpConnectOperation mIHttpOperation;

    /**
     * callback to service request module
     */
    private ICallBack mICallBack;

    /**
     * to send back data
     */
    Bundle mCallBackBundle;

    /**
     * http req result code
     */
    String mResultCode;

    /**
     * http req URL
     */
    String mUrl;

    /**
     * interface name
     */
    String reqInterfaceName;

    public HttpQueueCallback() {
        reqInterfaceName = null;
        mUrl = null;

        // Created once and reused for every message this callback handles, so timeouts and headers
        // are set on the same object each time.
        mIHttpOperation = CM_HttpConnectFactory.createNetworkConnectOperation(0, HttpUtils.getContext());

    }

    /**
     * http method operation
     */
    final boolean callBackDataToService() {

        // if mResultCode is empty string, use -1
        String tempResultCode = mResultCode;
        // An empty code means no "result-code" header was read and nothing else set one, so the
        // receiver gets "-1" instead of "".
        if ("".equals(tempResultCode)) {
            tempResultCode = "-1";
        }

        mICallBack.transferResponse(tempResultCode, null, mCallBackBundle);

        return true;
    }

    /**
     * callback with the given bundle
     */
    final boolean callBackDataToService(Bundle bundle) {

        // if mResultCode is empty string, use -1
        String tempResultCode = new String(mResultCode);
        // Unlike the overload, this one dereferences mResultCode; handleMessage sets it to ""
        // before any request, so it is non-null once a message has been handled.
        if ("".equals(tempResultCode)) {
            tempResultCode = "-1";
        }

        // The multipart parser passes a clone of mCallBackBundle here, so later parts changing the
        // shared bundle do not alter a report already sent.
        mICallBack.transferResponse(tempResultCode, null, bundle);

        return true;
    }

    /**
     * get BOUNDARY from response head info <br>
     * headInfo is follow below multipart/form-data;
     * boundary=----------PB5pDBaoZGCUG7tMEQX8yM<br>
     * or multipart/related;
     * boundary=----------PB5pDBaoZGCUG7tMEQX8yM
     * 
     */
    private String getBoundaryFromHeadInfo(String headInfo) {
        // Returns null when no item is named boundary; with several, the last one wins.
        String boundary = null;
        String[] infoItems = headInfo.split(";");
        for (int i = 0; i < infoItems.length; i++) {
            // For "multipart/related; boundary=abc", splitting on ";" and then "=" gives the key
            // "boundary" (after trim) and the value "abc"; the value itself is not trimmed.
            String itemKVInfo[] = infoItems[i].split("=");
            if (itemKVInfo[0].trim().equals("boundary")) {
                boundary = itemKVInfo[1];
            }
        }
        return boundary;
    }

    /**
     * get response content <br>
     * this method will occur setResultCode、callBackDataToService()
     */
    private void getPartContent() {

        // Streams a multipart response into MultipartInputStreamParse, which writes each part to a
        // file and reports it itself; failures during setup, or exceptions the parser does not
        // catch, are reported here as "-1".
        InputStream is = null;
        MultipartInputStreamParse mipisp;
        try {
            mipisp = new MultipartInputStreamParse(this);

            is = mIHttpOperation.getResponseEntityStream();
            String strContentLength = mIHttpOperation.getResponseHeader("Content-Length");
            // A missing body, a missing Content-Length header or a length of "0" ends the request
            // with "-1" before any parsing.
            if (is == null || strContentLength == null || "0".equals(strContentLength)) {
                mResultCode = "-1";
                callBackDataToService();
                return;
            }

            String contentType = mIHttpOperation.getResponseHeader("Content-Type");

            // Delimiter lines in a multipart body start with two dashes before the boundary value,
            // so the parser compares whole trimmed lines against this prefixed form.
            mipisp.BOUNDARY = "--" + (contentType != null ? getBoundaryFromHeadInfo(contentType) : null);

            mipisp.operationInputstream(is);
        } catch (Exception e) {
            e.printStackTrace();
            mResultCode = "-1";
            callBackDataToService();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * to handle response
     * 
     * @param reqName request name
     * @param suffix optional file name suffix
     * @return whether the response is saved or not
     */
    private boolean saveResponseXML(String reqName, String suffix) {

        // Writes the whole body to the cache directory as reqName.json, or reqName_suffix.json
        // when a suffix is given; for reqName "getList" and suffix "2" the name is getList_2.json.
        // The name is appended directly to the cache path with no separator added. Returns false
        // when there is no body or an IOException occurs.
        boolean isXML = false;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = mIHttpOperation.getResponseEntityStream();
            if (is == null) {
                return false;
            }

            // check physical storage files
            File file = new File(PhysicalStorage.getCachedFilePath());
            if (file != null) {
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            // save the paging files, get the file name  1. reqName;
            //2. if suffix is not null, then reqName _ suffix;
            //3. reqName_suffix .json
            StringBuilder sb = new StringBuilder(PhysicalStorage.getCachedFilePath());
            sb.append(reqName);
            if (!StringUtil.isNullOrEmpty(suffix)) {
                sb.append("_").append(suffix);
            }
            file = new File(sb.append(".json").toString());
            if (file != null && !file.exists()) {
                file.createNewFile();
            }
            // false truncates any file already saved for the same name, so only the latest
            // response is kept.
            fos = new FileOutputStream(file, false);

            // The body is copied in 8 KB chunks until read returns -1.
            byte[] temp = new byte[8192];
            int byteread = 0;
            // The stream is non-null here; a response without an entity returned false above.
            while ((byteread = is.read(temp)) != -1) {
                fos.write(temp, 0, byteread);
            }
            isXML = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                    if (fos != null) {
                        fos.close();
                    }

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        return isXML;
    }

    /**
     * send the http request
     */
    private boolean sendRequest(NativeRequest request) {
        // addLoginTypeHeader has an empty body, so the request's header map is passed through
        // unchanged.
        Map mapHeader = request.getReqHeader();
        addLoginTypeHeader(mapHeader);

        // Both the connect and socket timeouts are 12 seconds.
        mIHttpOperation.setConnectTimeout(12 * 1000);
        mIHttpOperation.setSocketTimeout(12 * 1000);

        boolean ret = false;

        if (mapHeader != null) {
            mIHttpOperation.addHeaders(mapHeader);
        }

        String entityContent = null;

        // Token requests take their URL without adding a body; every other request uses
        // getJSONParam as its body when that is non-null.
        if (request instanceof accessTokenSDK) {
            mUrl = ((accessTokenSDK) request).getRequestURL();

            if (entityContent != null) {
                mIHttpOperation.addHttpEntity(ICM_HttpConnectOperation.CM_PostEntityType.APPLICATION_JSON, entityContent);
            }
        } else {
            entityContent = request.getJSONParam();
            mUrl = request.getRequestURL();
            if (entityContent != null) {
                mIHttpOperation.addHttpEntity(ICM_HttpConnectOperation.CM_PostEntityType.APPLICATION_XML,
                        entityContent);
            }
        }

        try {

            if (request instanceof accessTokenSDK) {
                // The third argument is false only for token requests.
                ret = mIHttpOperation.executeRequest(mUrl, request.getRequestType(), false);
            } else {
                ret = mIHttpOperation.executeRequest(mUrl, request.getRequestType(), true);
            }
        } catch (SocketTimeoutException e) {
            mResultCode = "-1";
            e.printStackTrace();
            ret = false;
        } catch (ConnectTimeoutException e) {
            mResultCode = "-1";
            e.printStackTrace();
            ret = false;
        } catch (ClientProtocolException e) {
            mResultCode = "-1";
            e.printStackTrace();
            ret = false;
        } catch (IOException e) {
            mResultCode = "-1";
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * implementation methods
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Always returns false whatever the outcome; results reach the service only through the
        // ICallBack.
        boolean ret = false;

        Bundle bundle = msg.getData();
        // A fresh bundle and an empty code for each message keep results from the previous request
        // out of this one.
        mCallBackBundle = new Bundle();
        mResultCode = "";

        mICallBack = (ICallBack) msg.obj;

        if (bundle != null) {
            NativeRequest request = (NativeRequest) bundle.getSerializable("reqInfo");
            reqInterfaceName = request.getClass().getSimpleName();
            // req_id lets the receiver match this response to its request.
            mCallBackBundle.putInt("req_id", request.getmReq_Id());
            ret = sendRequest(request);

            if (ret) {
                if (request instanceof downloadContent) {
                    DownloadData downloadData = ((downloadContent) request).getmDownloadData();
                    mCallBackBundle.putSerializable("downloadData", downloadData);
                }

                // A "result-code" header, when present, becomes the reported code.
                String tempResultCode = mIHttpOperation.getResponseHeader("result-code");
                String versionCode = mIHttpOperation.getResponseHeader("x-obletec-api-version");
                String errorMsg = mIHttpOperation.getResponseHeader("x-result-msg");
                String tokenIn = mIHttpOperation.getResponseHeader("WWW-Authenticate");

                if (tempResultCode != null) {
                    mResultCode = tempResultCode;
                }

                if (request instanceof accessTokenSDK) {
                    // Token requests report the HTTP status instead, overriding any header code; a
                    // 200 response is reported as "200".
                    mResultCode = String.valueOf(mIHttpOperation.getResponseCodeToInt());
                }

                String authentication = mIHttpOperation.getResponseHeader("tokenId");

                // get tokenId from response header .
                if (reqInterfaceName != null && "authenticate4".equals(reqInterfaceName)) {
                    if (authentication != null && !"".equals(authentication)) {
                        mCallBackBundle.putString("tokenId", authentication);
                    }
                    
                }

                mCallBackBundle.putString("reqInterfaceName", reqInterfaceName);
                // The body is saved under the request's class name and custom suffix; its boolean
                // result is not used.
                saveResponseXML(request.getClass().getSimpleName(), request.getCustomSuffix());

            } else {
                // A failed request is always reported as "-1", whatever code it had.
                if (mResultCode != null && "".equals(mResultCode)) {
                    mResultCode = "-1";
                } else {
                    mResultCode = "-1";
                }

                NLog.e("jdoe", "resultCode is " + mResultCode + " action is " + reqInterfaceName);
            }

            // One report per message; a message with no data bundle gets no report at all.
            callBackDataToService();
        }

        // Returning false tells Handler that the message was not fully handled, so
        // Handler.handleMessage also runs after this callback.
        return false;
    }
    
    
    private void addLoginTypeHeader(Map map){
    }

}
