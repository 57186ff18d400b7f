/*
 * Turns a content ID into its content key. getCEKey fetches the encrypted ticket through
 * TicketService and gets the user key either from a cached .rk file or by deriving it from a
 * RegCodeService registration code. It then decrypts the ticket and takes the text between the
 * KeyValue tags. Ticket, key and regcode files all live in the per-user directory that makeDir
 * builds from the static CredictSubPath and USER_ID. When decryption fails, those files are
 * deleted so the next call starts again from the server.
 */
package com.obletec.sdk.drm;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DRMService {

    public static final int   REQUESTTYPE_PRODUCT = 1;
    public static final int   REQUESTTYPE_CONTENT = 2;
    public static final int   REQUESTTYPE_BOTH    = 3;

    private static final String TAG           = "DRMService";

    /**
     * Refreshed on every makeDir call and mixed into request digests, headers and the user key, so
     * changing it changes both the directory and the key.
     */
    public static String      USER_ID = null;
    public static String 	  CredictSubPath;
    
    /**
     * @Description: 采用单例模式
     */
    private DRMService() {
        makeDir();
    }
    
    /**
     * @Description: 解密票据并取出其中的KeyValue
     */
    private static String decodeTicket(byte[] src, byte[] key) {
        String keyStr = null;
        byte[] tmpResult = null;
        if (src != null) {
            // A ticket is a 16-byte IV followed by AES/CBC ciphertext, so src must hold at least
            // 16 bytes.
            byte[] iv = new byte[16];
            System.arraycopy(src, 0, iv, 0, iv.length);

            byte[] source = new byte[src.length - iv.length];
            System.arraycopy(src, iv.length, source, 0, source.length);

            try {
                tmpResult = Algorithm.getInstance().decrypt(iv, key, source);
                String keyValue = new String(tmpResult);
                int startIndex = keyValue.indexOf("<KeyValue>");
                int endIndex = keyValue.indexOf("</KeyValue>", startIndex + 11);
                // Example: plaintext "<KeyValue>abc</KeyValue>" gives startIndex 0 and endIndex
                // 13, and skipping the 10-character opening tag yields substring(10, 13) = "abc".
                // A missing tag or a failed decryption leaves the result null.
                if (startIndex != -1 && endIndex > startIndex) {
                    keyStr = keyValue.substring(startIndex + 10, endIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keyStr;
    }

    public static String getCEKey(String cid, DrmObserver drmOb) {

        byte[] tkByte;
        byte[] reKey = null;
        String contentKey = null;

        NLog.printForPrivate(TAG, "certID: " + cid + " userID: " + USER_ID);
        /*
         * DRMService 向ticketService索取票据
         */
        tkByte = TicketService.getInstance().getTicketData(cid);
        if (tkByte != null && tkByte.length != 0) {

            // A key cached by an earlier successful decode skips the regcode step entirely.
            reKey = readREKey(cid);

            /*
             * 根据userID和regCode计算出用户密钥,如果当前文件系统中没有RegCode，就向服务器申请RegCode
             */
            if (reKey == null) {

                RegCodeService rs = RegCodeService.getInstance();
                String regCode = rs.getRegCode(drmOb);

                if (regCode == null || regCode.trim().length() == 0) {
                    RegCodeService.getInstance().deleteRegCodeFile();
                    NLog.e(TAG, "can't get regcode");
                    return null;
                }
                // A derived key is saved only after the ticket decrypts, so a bad regcode never
                // leaves a .rk file behind.
                reKey = makeREKey(regCode);
            }

            /*
             * 取出ticket中的秘钥
             */
            contentKey = decodeTicket(tkByte, reKey);
            // Deleting the regcode, the ticket and its .rk file forces all three to be fetched or
            // derived again on the next call; the observer receives 2.
            if (contentKey == null) {
                RegCodeService.getInstance().deleteRegCodeFile();
                TicketService.getInstance().deleteTicket(cid);
                drmOb.handleError(2);
                NLog.e(TAG, "decode ticket fail");
                return null;
            }

            saveREKey(reKey, cid);

        } else {
            TicketService.getInstance().deleteTicket(cid);
            // On this branch getTicketData has already forced the response result to 2.
            drmOb.handleError(TicketService.getInstance().getResponseResult());
            NLog.e(TAG, "can't get ticket");
            return null;
        }

        return contentKey;
    }

    public static String getCredictSubPath() {
        // Example: CredictSubPath "base/" and USER_ID "u1" give "base/u1/"; a null USER_ID is
        // appended as the text "null".
        return CredictSubPath + USER_ID + "/";
    }
    

    public static void makeDir() {
        USER_ID = ObleTec.mSDK_token_ext_uid;
        PhysicalStorage.checkCertPath();
        // The base path is taken from the SDK only once, while USER_ID is refreshed on every call.
        if(StringUtil.isNullOrEmpty(CredictSubPath)){
            CredictSubPath = ObleTec.certPath;
        }
        
        try {
            File f = new File(CredictSubPath);
            if (!f.exists()) {
                // mkdir creates a single level, so the base directory is made before the per-user
                // one inside it; failures are not reported.
                f.mkdir();
            }
            f = null;
            f = new File(getCredictSubPath());
            if (!f.exists()) {
                f.mkdir();
            }
            f = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description:计算本地秘钥
     * @param src
     * @return
     */
    private static byte[] makeREKey(String src) {
        StringBuffer srbBuffer = new StringBuffer(src);
        srbBuffer.append(BPlusCApp.getPassword());
        srbBuffer.append(USER_ID);
        NLog.printForPrivate(TAG, "stringbuffer length: " + srbBuffer.length());

        // MD5 of regcode + password + USER_ID yields the 16-byte AES-128 key that decodeTicket
        // uses.
        byte[] key = Algorithm.getInstance().toMD5(srbBuffer.toString().getBytes());

        return key;
    }

    /**
     * @Description: 获取本地秘钥
     * @param certId
     * @return
     */
    private static byte[] readREKey(String certId) {
        byte[] res = null;
        String fileName = certId + ".rk";
        String filePath = getCredictSubPath() + fileName;
        File f = new File(filePath);
        byte[] temp = null;
        try {
            // A missing file returns null, so getCEKey derives a new key.
            if (!f.exists()) {
                return temp;
            }
            temp = new byte[(int) f.length()];
            FileInputStream fis = new FileInputStream(f);
            fis.read(temp);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        res = temp;
        return res;
    }

    private static void saveREKey(byte[] key, String certId) {
        String fileName = certId + ".rk";
        String filePath = getCredictSubPath() + fileName;

        File dir = new File(getCredictSubPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(filePath);
        try {
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f, false);
            fos.write(key);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
