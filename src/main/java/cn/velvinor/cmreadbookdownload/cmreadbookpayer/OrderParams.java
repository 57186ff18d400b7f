/*
 * Builds the POST body for the order page. It hands the SDK a fresh request id, a timestamp link
 * id, the content ids, a fixed fee and a return address, and returns null if any exception is
 * thrown.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import com.obletec.sdk.ObleTec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class OrderParams {

    /**
     * 构建订阅POST参数
     *
     * @param feeStr           - 订购价格（固定以"5"提交）
     * @param contentId        - 订购内容Id
     * @param contentChapterId - 订购章节Id
     * @return 构造的POST参数，失败时为null
     */
    public static String buildOrderParams(String feeStr, String contentId, String contentChapterId) {
        String requestId;
        UUID uuid = UUID.randomUUID();
        requestId = uuid.toString();
        // Removing the dashes turns the 36-character UUID string into 32 hex characters.
        requestId = requestId.replaceAll("-", "");

        String linkId;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        // 14 digits in local time: year, month, day, hour, minute, second.
        linkId = sdf.format(date);

        // 跳转链接地址
        String addr = ObleTec.mSDKRedirect_uri + "/redirectUrl/order";

        String key = ObleTec.mSDK_e_c;
        String iv = "";
        String show = "ok";

        String postRawStr = null;
        try {
            // The fee goes in as the literal "5", so feeStr has no effect on the result.
            postRawStr = ObleTec.getInstance().getOrderPostParamData(requestId, linkId, contentId,
                    contentChapterId, "5", addr, iv, show, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return postRawStr;
    }
}
