/*
 * Builds statistics requests and sends them through HttpRequester. One counts the scan entry with
 * a ref value; the other counts the category of a handled scan. Both do nothing unless
 * BookManager.isAvailable() returns true.
 */
package cn.velvinor.zxing;

import android.content.Context;
import android.util.Log;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;

public class ZxingUtil {

    /**
     * 记录扫描入口
     * 
     * @param context
     * @param ref
     */
    public static void recordEntryStatistics(Context context, String ref) {
        if (BookManager.isAvailable()) {
            StringBuffer buffer = new StringBuffer("http://api.example/mobile/reader/statistics");
            // The URL is the base address, '?', the shared query string, the entry counter_id,
            // then '&ref=' followed by the given ref as is.
            buffer.append("?").append(BookApiUtils.buildQueryString(context, null))
                    .append("&counter_id=com.readingjoy.app.saoyisao.entry").append("&ref=" + ref);
            HttpRequester requester = new HttpRequester(context, null);
            requester.getChecked(buffer.toString(), 97);
            Log.e("scanlog", "入口统计url :" + buffer.toString());
        }

    }

    /**
     * 统计扫描成功类型
     * 
     * @param context
     * @param type
     */
    public static void recordTypeStatistics(Context context, String type) {
        if (BookManager.isAvailable()) {
            StringBuffer buffer = new StringBuffer("http://api.example/mobile/reader/statistics");
            // ScanResultHandler passes category names such as "ISBN" here, giving a URL that ends
            // in '&type=ISBN'.
            buffer.append("?").append(BookApiUtils.buildQueryString(context, null))
                    .append("&counter_id=com.readingjoy.app.use.saoyisao").append("&type=" + type);
            HttpRequester requester = new HttpRequester(context, null);
            requester.getChecked(buffer.toString(), 97);
            Log.e("scanlog", "类型统计 url :" + buffer.toString());
        }

    }

}
