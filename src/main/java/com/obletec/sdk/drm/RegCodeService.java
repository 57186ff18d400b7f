/*
 * Supplies the registration code that DRMService hashes into the user key. getRegCode reads the
 * "regcode" file in the user directory, and when that is missing or shorter than 12 characters it
 * asks the server's /drmc/authenticate endpoint. The reply arrives through response, which
 * NetworkService calls before sendRequest returns. decodeRegCode then checks the returned
 * RspDigest before storing the code in the file. The observer passed to getRegCode is kept in
 * mebOb, and every error report goes to it.
 */
package com.obletec.sdk.drm;

import com.obletec.sdk.drm.model.Request;
import com.obletec.sdk.drm.model.Response;
import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.meb.observer.HttpObserver;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class RegCodeService implements HttpObserver {
	
    private static RegCodeService regCodeService;
    private static final int MAX_BUFFER_SIZE = 4096;
    private static final String TAG = "RegCodeService";
    private DrmObserver mebOb;
    private String regCode;

    private RegCodeService() {
        DRMService.makeDir();
    }
    
    /**
     * Drops the observer reference held by the singleton; getRegCode sets a new one before any
     * request.
     */
    public static void clear() {
    	if(regCodeService!=null) {
    		regCodeService.mebOb = null;
    	}
	}
    
    private void decodeRegCode(Response response) {
        // NetworkService always supplies a two-slot array, though its entries may be null; without
        // it the observer gets 90.
        if (response.backHeads != null && response.backHeads.length >= 2) {
            NLog.d(TAG, "request RegCode success, write to file");
            regCode = response.backHeads[0];
            String regCodeDigest = response.backHeads[1];
            
            // 验证是否成功获取到regCode
            StringBuffer verity = new StringBuffer(regCode).append(BPlusCApp.getPassword());
            Algorithm algorithm = Algorithm.getInstance();
            byte[] encodeBytes = algorithm.encode(verity.toString().getBytes());
            String encodeRegCode = new String(encodeBytes);
            
            if (encodeRegCode.equals(regCodeDigest)) {
                writeRegCodeFile(regCode);
            } else {
                mebOb.handleError(92);
            }
            
        } else {
        	// 没有获取到regCode,直接返回错误
            mebOb.handleError(90);
        }
    }
    
    public static RegCodeService getInstance() {
        if (regCodeService == null) {
            regCodeService = new RegCodeService();
        }
        return regCodeService;
    }
    
    private String readRegCodeFile() {
        NLog.d(TAG, "readRegCode from file Begin");
        String name = "regcode";
        String path = DRMService.getCredictSubPath() + name;

        byte[] b = new byte[MAX_BUFFER_SIZE];
        File f = new File(path);

        StringBuffer sb = new StringBuffer();

        try {
            if (!f.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(f);
            int howmuch = 0;
            do {
                try {
                    // Reads in 4096-byte chunks until read returns -1. A missing file gives null,
                    // while an unreadable one gives an empty string, which getRegCode treats as
                    // too short.
                    howmuch = fis.read(b);
                    if (howmuch > 0)
                        sb.append(new String(b, 0, howmuch));
                } catch (Exception e) {
                }

            } while (howmuch >= 0);

            fis.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        NLog.d(TAG, "readRegCode from file End, regCode = " + sb);

        return sb.toString();
    }
    
    private void requestRegCode() {

        NLog.d(TAG, "request RegCode from internet");

        String requestSign = new String(getRegReqDigest());
        StringBuffer regRequestUrl = new StringBuffer();
        regRequestUrl.append(BPlusCApp.getDrmServiceAddress()).append("/drmc/authenticate");

        // ReqDigest is Base64(MD5(client version + USER_ID + password)) from getRegReqDigest. Sign
        // 0 routes an unknown-error reply to code 91 in response.
        String[] headInfo = {"ReqDigest", requestSign};

        Request request = new Request(regRequestUrl.toString(), headInfo, this);
        request.sign = 0;
        request.needbackHeads = new String[] {"RegCode", "RspDigest"};
        NetworkService.getInstance().sendRequest(request);
    }

    private void writeRegCodeFile(String regCode) {
        String name = "regcode";
        String path = DRMService.getCredictSubPath() + name;

        File f = new File(path);
        try {
            File w = new File(DRMService.getCredictSubPath());
            if (!w.exists()) {
                w.mkdirs();
            }

            if (f.exists()) {
                f.delete();
            }
            // The old file is deleted and recreated first, so opening it in append mode still
            // leaves only the new code.
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f, true);
            fos.write(regCode.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void deleteRegCodeFile() {
        String name = "regcode";
        String path = DRMService.getCredictSubPath() + name;

        File file = new File(path);

        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public String getRegCode(DrmObserver drmOb) {
        this.mebOb = drmOb;
    	
        regCode = readRegCodeFile();
        // A code of fewer than 12 characters, including the empty string from a failed read,
        // triggers a network request, and its callback may replace regCode before it is returned.
        if (regCode == null || regCode.length() < 12) {
            requestRegCode();
        }
        return regCode;
    }

    public byte[] getRegReqDigest() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(BPlusCApp.getClientVersion())
                .append(DRMService.USER_ID).append(BPlusCApp.getPassword());

        return Algorithm.getInstance().encode(stringBuffer.toString().getBytes());
    }
    
    @Override
    public void response(Response response) {

        switch (response.status) {
            case 1: // 正常
                if (response.resultcode != null) {
                    // A non-numeric result-code makes parseInt throw; NetworkService catches and
                    // logs it, and the observer hears nothing.
                    int resultCode = Integer.parseInt(response.resultcode);
                    if (resultCode == 0) {
                        decodeRegCode(response);
                    } else {
                        mebOb.handleError(resultCode);
                    }
                } else {
                    decodeRegCode(response);
                }
                break;
            case 11: // 超时
                NLog.d(TAG, "HttpObserver.TIMEOUT");
                mebOb.handleError(104);
                break;
             case 2: // 未知错误
                 // Sign 10 or 0 gives 91 and any other sign gives 90; this service always sends
                 // sign 0.
                 if(response.sign != 10 && response.sign != 0){
                     mebOb.handleError(90);
                 }else{
                     mebOb.handleError(91);
                 }
                 break;
            default:
            	mebOb.handleError(1);
        }
    }
    
}
