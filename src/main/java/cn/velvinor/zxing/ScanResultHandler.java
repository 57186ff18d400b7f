/*
 * Sorts decoded scan text with full-string regex checks in a fixed order and acts on the first
 * match. An all-digit string opens MipcaResultActivity, and SMSTO and TEL texts open the SMS
 * composer and the dialer. The weixin, weibo, taobao and plain http patterns show a link popup,
 * while vCard or unmatched text goes to ScanResultFragment after 200 ms. The popup, timer task and
 * runnable all reach the capture activity through the activity field. Each classified scan is then
 * counted under a category name.
 */
package cn.velvinor.zxing;

import android.content.Intent;
import android.net.Uri;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理扫描二维码的结果
 */
public class ScanResultHandler {

    MipcaActivityCapture activity;

    public ScanResultHandler(MipcaActivityCapture activity) {
        this.activity = activity;
    }

    /**
     * 是否Http URL
     * 
     * @param codeString
     * @return
     */
    private boolean isHttpUrl(String codeString) {
        String regex = "http://([\\w-]+\\.)+[\\w-]+(/[\\w-\\./?%=]*)?";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    private void handleOtherCode(String codeString) {
        showResultDelayed(codeString);
    }

    private void handleContact(String codeString) {
        showResultDelayed(codeString);
    }

    private void handleTaobao(String codeString) {
        // 把淘宝链接处理为普通URL链接
        showLinkPopup(codeString);
    }

    private void handleWeibo(String codeString) {
        showLinkPopup(codeString);
    }

    private void handleWeChat(String codeString) {
        showLinkPopup(codeString);
    }

    /**
     * 是tel:XXX格式，则调用电话拨号
     * 
     * @param codeString
     */
    private void handleTel(String codeString) {
        // isTel lets only digits follow "TEL:", so "TEL:12345" splits into exactly "TEL" and
        // "12345".
        String[] codes = codeString.split(":");
        if (codes == null || codes.length != 2) {
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Uri uri = Uri.parse("tel:" + codes[1]);
        Intent intent = new Intent(android.content.Intent.ACTION_DIAL, uri);
        activity.startActivity(intent);
    }

    /**
     * 是SMSTO:XXX格式，则打开短信发送界面
     * 
     * @param codeString
     */
    private void handleSms(String codeString) {
        // SMSTO:123:hi splits into SMSTO, 123, hi. The limit of 3 keeps any ":" inside the body,
        // and an empty body is kept as an empty third part.
        String[] codes = codeString.split(":", 3);
        if (codes == null || codes.length != 3) {
            return;
        }
        Uri uri = Uri.parse("smsto://" + codes[1]);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", codes[2]);
        activity.startActivity(intent);
    }

    private void handleDefault(String codeString) {
        showResultDelayed(codeString);
    }

    private void handleLink(String codeString) {
        showLinkPopup(codeString);
    }

    private void handleIsbn(String codeString) {
        openResultActivity(codeString, 0);
    }

    private void showResultDelayed(String codeString) {

        // The task runs on a new Timer's thread after 200 ms, then hops to the UI thread.
        new Timer().schedule(new DelayedResultTask(this, codeString), 200);
    }

    /**
     * 是数字串则视为ISBN
     */
    private boolean isIsbn(String codeString) {
        // Any all-digit string of any length counts, such as "123"; the empty string does not,
        // since + needs one digit.
        String regex = "[\\d]+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是短信
     * 
     * @param codeString
     * @return
     */
    private boolean isSms(String codeString) {
        // Needs uppercase "SMSTO:", a digits-only number and a second colon; the body after it may
        // be any single-line text, including none.
        String regex = "SMSTO:\\d+:.*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是电话
     * 
     * @param codeString
     * @return
     */
    private boolean isTel(String codeString) {
        // Needs at least three digits after uppercase "TEL:"; "TEL:10" or "tel:123" fall through
        // to the later checks.
        String regex = "TEL:\\d{3,}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是微信
     * 
     * @param codeString
     * @return
     */
    private boolean isWeChat(String codeString) {
        String regex = "http://weixin.qq.com/.+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是微博
     * 
     * @param codeString
     * @return
     */
    private boolean isWeibo(String codeString) {
        String regex = "http://weibo.com/.+|http://t.qq.com/.+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是联系人
     * 
     * @param codeString
     * @return
     */
    private boolean isContact(String codeString) {
        // Without DOTALL, '.' stops at line breaks, so only text with none between the markers
        // matches. Multi-line text reaches the default branch instead and is counted as "Others".
        String regex = "BEGIN:VCARD.*END:VCARD";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是淘宝链接或clewm生成的二维码
     * 
     * @param codeString
     * @return
     */
    private boolean isTaobao(String codeString) {
        String regex = "http://.*taobao.com/.*|http://bt.clewm.org/.+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(codeString);
        return matcher.matches();
    }

    /**
     * 判断是否是其他二维码，目前始终返回false。
     * 
     * @param codeString
     * @return
     */
    private boolean isOtherCode(String codeString) {
        return false;
    }

    /**
     * 打开书籍搜索结果界面查看结果
     * 
     * @param isbn
     * @param type
     */
    private void openResultActivity(String isbn, int type) {
        // The isbn and type extras use the keys MipcaResultActivity.initArguments reads;
        // handleIsbn always passes type 0.
        Intent intent = new Intent(activity, MipcaResultActivity.class);
        intent.putExtra("isbn", isbn);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /**
     * 处理扫描的二维码URL。
     * 
     * @param codeString
     */
    public void handleResult(String codeString) {
        // Nothing is counted here, and the fixed failure text is sent down the delayed result
        // path.
        if (activity == null || codeString == null) {
            handleDefault("扫描失败");
        } else {
            String entryName;
            if (isIsbn(codeString)) {
                handleIsbn(codeString);
                entryName = "ISBN";
            } else if (isSms(codeString)) {
                handleSms(codeString);
                entryName = "SMS";
            } else if (isTel(codeString)) {
                handleTel(codeString);
                entryName = "Tel";
            } else if (isWeChat(codeString)) {
                handleWeChat(codeString);
                entryName = "WeChat";
            } else if (isWeibo(codeString)) {
                handleWeibo(codeString);
                entryName = "Weibo";
            } else if (isTaobao(codeString)) {
                handleTaobao(codeString);
                entryName = "Taobao";
            } else if (isContact(codeString)) {
                handleContact(codeString);
                entryName = "Contact";
            } else if (isHttpUrl(codeString)) {
                handleLink(codeString);
                entryName = "Link";
            } else if (isOtherCode(codeString)) {
                entryName = "Others";
                handleOtherCode(codeString);
            } else {
                entryName = "Others";
                handleDefault(codeString);
            }
            // 扫描成功的记入统计
            ZxingUtil.recordTypeStatistics(activity, entryName);
        }
    }

    public void showLinkPopup(String url) {
        // Each call builds a new popup, whose show() also stops scanning.
        new LinkPopupHelper(this, url).show();
    }
}
