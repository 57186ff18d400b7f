/*
 * Gathers telephony and wifi facts through a lazily created singleton whose constructor also
 * starts a signal-strength listener and caches an MD5 hex hash of the IMSI. Static helpers cover
 * SIM presence, operator type, roaming and phone-number formats, and they read and write the
 * stored token, counter and IMSI hash through ReaderPreferences. Instance methods manage wifi,
 * random values and SMS text. Several static methods, such as isInternetRoaming, use the static
 * mContext, which only the constructor sets, so Instance must have been called first.
 * isNetworkStateMatchingLoginMode compares NetState's proxy type with the live wifi state.
 */
package com.obletec.sdk.httpservice.netstate;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.obletec.sdk.httpservice.util.AesEncryptReader;
import com.obletec.sdk.preferences.ReaderPreferences;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.Base64;
import com.obletec.sdk.util.NLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机状态信息获得
 */
public final class PhoneState {

    public static final int getTokenTimer = 8;

    public static final int getTokenRetryTimer = 4;

    public static final int getTokenRetryTimes = 1; // 认证服务器超时重连次数

    private static final String DEFAULT_SSID = "NO_SSID";

    private static final String TAG = "PhoneState";

    /**
     * 中国移动SIM卡
     */
    public static final int SIM_CARD_MOBILE = 1;

    /**
     * 中国电信SIM卡
     */
    public static final int SIM_CARD_CTMOBILE = 3;

    /**
     * 中国联通SIM卡
     */
    public static final int SIM_CARD_UNICOM = 2;

    /**
     * 未知 SIM卡
     */
    public static final int SIM_CARD_UNKOWN = 0;

    /**
     * 移动正式发短信号码
     */
    private static final String SMS_SEND_TO_FORMAL_MOBILE = "10650000";

    /**
     * 联通、电信正式发短信号码
     */
    private static final String SMS_SEND_TO_FORMAL_UNICOM_CTMOBILE = "106900000000";

    /**
     * The singleton, created on the first Instance call; later calls ignore their context
     * argument.
     */
    private static PhoneState mSelf = null;

    /**
     * Holds the value produced by the latest getRandom call; it is null until the first call.
     */
    private String mRandomResult;

    public static int mCounter = 0;

    private boolean mSendSmsSuccess;

    private ConnectivityManager mConnManager;

    /**
     * Static but assigned in the constructor, so static helpers that use it need the singleton to
     * exist.
     */
    private static Context mContext;

    /**
     * Updated as a side effect of isAttachedToAnyAPs and read by getAttachedSSID.
     */
    private String mAttachedSSID = null;

    private WifiManager mWifiManager;

    /**
     * The latest IMSI hash from changeIsim; it is empty when no SIM was ready at construction or
     * the hash failed.
     */
    private String mSimsi = "";

    private boolean mSendSms = false;

    private PhoneState(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mConnManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        {
            // While the active network is not wifi, an asu of 7 or less sets the shared
            // weak-signal flag and higher values clear it. On wifi the flag keeps its last value.
            mListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthChanged(int asu) {
                    super.onSignalStrengthChanged(asu);
                    if (NetState.getProxyType() != CM_ProxyType.WIFI) {
                        if (asu <= 7) {
                            BPlusCApp.mWeekSignal = true;
                        } else {
                            BPlusCApp.mWeekSignal = false;
                        }
                    }

                }
            };
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
        }

        // The hash is computed up front only when the SIM reports ready.
        if (checkSimState(mContext)) {
            changeIsim();
        }

    }

    private PhoneStateListener mListener;

    /**
     * 获取实例
     *
     * @return PhoneState
     */
    public static PhoneState Instance(Context context) {
        // There is no locking, so the lazy creation assumes calls from one thread.
        if (mSelf == null) {
            mSelf = new PhoneState(context);
        }
        return mSelf;
    }

    /**
     * Hashes the IMSI with MD5 and renders it as 32 lowercase hex characters. If anything throws,
     * including a null IMSI reaching getBytes, the catch leaves an empty string, and that value is
     * still stored in mSimsi.
     */
    private String changeIsim() {
        String result = "";
        String IMSI = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            IMSI = getIsim();
            messageDigest.update(IMSI.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuffer hexString = new StringBuffer("");
            String strTemp = "";
            for (int i = 0; i < digest.length; i++) {
                // Each byte is widened to 0..255 and padded to two digits, so a byte of -1 becomes
                // 255, written "ff", and 10 becomes "0a".
                int j = digest[i];
                if (j < 0)
                    j += 256;
                if (j < 16) {
                    hexString.append("0");
                }
                strTemp = Integer.toHexString(j);
                hexString.append(strTemp);
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSimsi = result;
        return result;
    }

    /**
     * Returns the raw 16-byte MD5 digest, or null for a null key.
     */
    private static byte[] changeToMD5(String key) {
        byte[] digest = null;
        MessageDigest messageDigest = null;
        if (key != null) {
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            messageDigest.update(key.getBytes());
            digest = messageDigest.digest();
        }
        return digest;
    }

    /**
     * @param context
     * @return boolean
     */
    public static boolean checkSimState(Context context) {

        // Returns true only for SIM_STATE_READY, so absent, locked or unknown SIMs all give false.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        int simState = telephonyManager.getSimState();
        NLog.e(TAG, "getSimState :" + simState);
        if (android.telephony.TelephonyManager.SIM_STATE_READY == simState) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param context
     * @return boolean
     */
    public static boolean checkhaveSim(Context context) {

        // Unlike checkSimState, this returns true for every state except SIM_STATE_ABSENT,
        // including locked or unknown SIMs.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        int simState = telephonyManager.getSimState();
        NLog.e(TAG, "getSimState :" + simState);
        if (android.telephony.TelephonyManager.SIM_STATE_ABSENT == simState) {
            return false;
        } else {
            return true;
        }
    }

    public static String getCounter() {
        return ReaderPreferences.getCounter();
    }

    /**
     * IMSI码
     *
     * @param context
     *            上下文
     * @return
     */
    public static String getIMSI(Context context) {
        // Returns an empty string when there is no telephony service, otherwise whatever
        // getSubscriberId gives, which may be null.
        TelephonyManager iPhoneManager = null;
        String IMSI = "";
        iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (iPhoneManager == null) {
            return IMSI;
        }
        IMSI = iPhoneManager.getSubscriberId();// 获取IMSI号
        return IMSI;
    }

    /**
     * @return String
     */
    private String getIsim() {

        String Isim = getIMSI(mContext);

        NLog.e(TAG, "getIsim :" + Isim);
        return Isim;

    }

    /**
     * getSIMCardType
     *
     * @param context
     * @return
     */
    public static int getSIMCardType(Context context) {
        // Matches the SIM operator code exactly: three codes map to SIM_CARD_MOBILE and one each
        // to SIM_CARD_UNICOM and SIM_CARD_CTMOBILE. Null or any other code gives SIM_CARD_UNKOWN.
        TelephonyManager lTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NLog.i("PHONE NUMBER", lTelephonyManager.getLine1Number() + "");
        String simOperator = lTelephonyManager.getSimOperator();

        if (simOperator != null) {
            NLog.e("cc", "isChinaMobileSIM operator:" + simOperator);
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                return SIM_CARD_MOBILE;
            } else if (simOperator.equals("46001")) {
                return SIM_CARD_UNICOM;
            } else if (simOperator.equals("46003")) {
                return SIM_CARD_CTMOBILE;
            }
        }
        return SIM_CARD_UNKOWN;
    }

    /**
     * getGeneratedToken
     *
     * @param encodeToken
     *            SIM卡更换后加密存储的Token
     * @param counter
     * @return
     */
    public static String getStoken(String encodeToken, int counter) {
        // Concatenates the stored token, the app password and the decimal counter, then MD5-hashes
        // and Base64-encodes the result. For example, counter 3 appends "3" to the text. The
        // concatenation is never null, so a digest is always produced.
        NLog.e("LoginModel", " PhoneState get Stoken");
        String plainToken = encodeToken + BPlusCApp.getPassword() + counter;
        byte[] digest = changeToMD5(plainToken);
        encodeToken = Base64.encode(digest, 0, digest.length);
        NLog.e("LoginModel", " PhoneState get Stoken + counter");
        return encodeToken;
    }

    /**
     * 获取存储的Isim
     *
     * @return String
     */
    public static String getStoreIsim() {
        return ReaderPreferences.getPhoneIsim();
    }

    /**
     * 获取存储的 Token
     *
     * @return String
     */
    public static String getStoreToken() {
        return ReaderPreferences.getToken();
    }

    /**
     * 判断是否在漫游
     *
     * @return boolean 是否在漫游
     */
    public static boolean isInternetRoaming() {
        // Compares only the first three characters of the SIM and network operator codes, so
        // "12345" against "12399" is not roaming. Codes shorter than three characters, or null
        // codes, also give false.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = telephonyManager.getSimOperator();
        String networkOperator = telephonyManager.getNetworkOperator();

        boolean res = false;
        if (simOperator != null && networkOperator != null
                && simOperator.length() >= 3
                && networkOperator.length() >= 3
                && !simOperator.substring(0, 3).equals(networkOperator.substring(0, 3))) {

            res = true;
        }
        return res;
    }

    /**
     * 是否处于原网络登录
     *
     * @return boolean
     */
    public static boolean isNetworkStateMatchingLoginMode() {
        // With no singleton, the answer is true. On wifi the answer requires wifi to be enabled
        // and attached. For mobile types it fails when wifi is both enabled and attached. Any
        // other type always matches.
        if (mSelf == null) {
            return true;
        }
        switch (NetState.getProxyType()) {
            case WIFI:
                if (!mSelf.getWifiEnabled() || !mSelf.isAttachedToAnyAPs()) {
                    return false;
                }
                break;
            case MOBILE_WAP:
                if (mSelf.getWifiEnabled() && mSelf.isAttachedToAnyAPs()) {
                    return false;
                }
                break;
            case MOBILE_NET:
                if (mSelf.getWifiEnabled() && mSelf.isAttachedToAnyAPs()) {
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Each setter saves preferences right away so that the value persists.
     */
    public static void setCounter(String counter) {

        ReaderPreferences.setCounter(counter);
        ReaderPreferences.save();
    }

    /**
     * 存储Token值
     *
     * @param Token
     *            千变万化的Token
     * @return void
     */
    public static void setStoreToken(String Token) {

        ReaderPreferences.setToken(Token);
        ReaderPreferences.save();
    }

    /**
     * 判断IsimNumber获取成功于否 且判断IMSI是否更换了IsimNumber
     *
     * @return boolean
     */
    public boolean checkIsim() {

        // Recomputes the IMSI hash and compares it with the stored one; true means the hashes
        // differ. An empty hash from a failed read also differs from a stored non-empty hash.
        if (changeIsim().equals(getStoreIsim())) {

            NLog.e(TAG, "the sim card has not change");
            return false;
        } else {
            NLog.e(TAG, "the sim card has changed");
            return true;
        }
    }

    /**
     * 验证输入的号码是否为手机号码
     *
     * @param phone
     *            手机号码
     * @return boolean (true 是 false不是)
     */
    public boolean checkMobilePhoneNum(String phone) {
        // Accepts exactly 11 digits: "1", then either "34" with 0 to 8 or one of the listed
        // two-digit prefixes plus any digit, then 7 digits. For example, "13912345678" passes
        // through 3[5-9].
        Pattern CM = Pattern.compile("^1(34[0-8]|(3[5-9]|5[017-9]|8[78])\\d)\\d{7}$");
        Matcher matcher = CM.matcher(phone);
        return matcher.matches();
    }

    /**
     * 验证输入的是否为手机号码
     *
     * @param phone
     *            手机号码
     * @return
     */
    public boolean checkPhoneNum(String phone) {
        // Accepts exactly 11 digits: "1", one of the listed prefix pairs, and 8 more digits. For
        // example, "13012345678" passes through 3[0-9].
        Pattern CM = Pattern.compile("^1(3[0-9]|5[0-35-9]|8[05-9])\\d{8}$");
        Matcher matcher = CM.matcher(phone);

        return matcher.matches();
    }

    /**
     * 检测认证应答，判定是否发送Token
     *
     * @return
     */
    public boolean checkToken() {
        // Only an empty stored token counts as absent.
        if (ReaderPreferences.getToken().equals(""))
            return false;
        else
            return true;
    }

    /**
     * 退点已连接的AP
     */
    public void dismantleAttachedAPs() {

        List<WifiConfiguration> wifiConfigList = mWifiManager.getConfiguredNetworks();

        // Removes every configured network that the platform lets this app remove. The list is
        // re-read after each removal, so the next id always comes from the current configuration.
        if (wifiConfigList != null) {
            int index = 0;
            // The index advances only when a removal fails, so networks that cannot be removed are
            // stepped past instead of retried forever.
            while (wifiConfigList.size() > index) {
                if (!mWifiManager.removeNetwork(wifiConfigList.get(index).networkId)) {
                    index++;
                }
                mWifiManager.saveConfiguration();
                wifiConfigList = mWifiManager.getConfiguredNetworks();
            }
            mWifiManager.saveConfiguration();
        } else {
            return;
        }

    }

    /**
     * 获取Token
     *
     * @return
     */
    public String encodeToken() {
        // Decrypts the stored token; an empty token stays empty, and a decryption failure also
        // yields an empty string.
        String token = ReaderPreferences.getToken();
        if (!token.equals("")) {
            try {
                token = AesEncryptReader.decrypt(token);
            } catch (Exception e) {
                token = "";
            }
        }
        return token;
    }

    /**
     * 获取SSID
     *
     * @return String
     */
    public String getAttachedSSID() {
        // Reflects only the last isAttachedToAnyAPs call, with the default used until an SSID has
        // been recorded.
        return mAttachedSSID != null ? mAttachedSSID : DEFAULT_SSID;
    }

    /**
     * 产生验证码
     *
     * @return string
     */
    public String getAuthNumber() {
        // Builds four characters, each picked by an index from nextInt(36), which covers all 36
        // entries of the digit-and-letter table.
        char[] chs = { '0', 'A', 'B', 'C', '1', 'D', 'E', 'F', '2', 'G', 'H', 'I', '3', 'J', 'K', 'L', '4', 'M', 'N',
                'O', '5', 'P', 'Q', 'R', '6', 'S', 'T', '7', 'U', 'V', '8', 'W', 'X', '9', 'Y', 'Z' };
        Random rand = new Random();

        StringBuffer code = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            int r = rand.nextInt(36);
            code.append(String.valueOf(chs[r]));
        }
        return code.toString();
    }

    /**
     * 手机号码，由于运营商不提供，目前可能获取为null
     *
     * @return mPhoneNumber
     */
    public String getPhoneNumber() {
        // Null when there is no telephony service or the platform returns no line number.
        String mPhoneNumber = null;
        TelephonyManager iPhoneManager = null;

        iPhoneManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (iPhoneManager == null) {
            return mPhoneNumber;
        }
        mPhoneNumber = iPhoneManager.getLine1Number();// 获取当前设备的电话号码
        return mPhoneNumber;
    }

    /**
     * 生成随机数
     *
     * @return String 是
     */
    public String getRandom() {
        // A UUID has 36 characters including 4 hyphens, so the stripped result is 32 hex
        // characters.
        UUID Uuid = UUID.randomUUID();
        mRandomResult = Uuid.toString().replaceAll("-", "");
        return mRandomResult;
    }

    /**
     * 获取随机生成的数值
     *
     * @return String
     */
    public String getRandomResult() {
        return mRandomResult;
    }

    /**
     * Recomputes the hash on every call, so the value tracks the SIM that is present now.
     */
    public String getSimsi() {
        changeIsim();
        return mSimsi;
    }

    /**
     * @return boolean
     */
    public boolean getWifiEnabled() {
        boolean abl = mWifiManager.isWifiEnabled();// 检查WIFI状态

        return abl;
    }

    /**
     * 连接到的AP
     *
     * @return
     */
    public boolean isAttachedToAnyAPs() {

        // Wifi counts as attached only when wifi network info reports CONNECTED and the connection
        // info gives a non-null SSID. A positive check records that SSID for getAttachedSSID.
        boolean result = false;
        NetworkInfo mWifi = null;
        WifiInfo info = null;
        mWifi = mConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
            info = mWifiManager.getConnectionInfo();
            if (info != null) {
                mAttachedSSID = info.getSSID();
                if (mAttachedSSID != null) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 获取SendSms()方式的发送状态
     *
     * @return boolean
     */
    public boolean isSendSms() {
        return mSendSms;
    }

    /**
     * 判断认证方式的短信有没发送成功
     *
     * @return boolean
     */
    public boolean isSendSmsSuccess() {
        return mSendSmsSuccess;
    }

    /**
     * 打开短信发送界面
     *
     * @param context
     *            上下文
     * @return void
     */
    public void openSMSSendActivity(Context context, String phoneType) {

        // phoneType is used as the destination number. The body is the IMSI hash followed by a
        // fresh random value, 64 characters when the hash succeeds, and getRandom also replaces
        // mRandomResult.
        Uri smsToUri = Uri.parse("smsto:" + phoneType);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", changeIsim() + getRandom());
        context.startActivity(intent);
    }

    public void resetSendSmsFlag() {
        mSendSms = false;

    }

    /**
     * 存储Simsi值
     */
    public void setStoreIsim() {
        // The hash is saved only when the SIM is ready, which keeps an empty hash from overwriting
        // the stored value that checkIsim compares against.
        if (checkSimState(mContext)) {

            ReaderPreferences.setPhoneIsim(changeIsim());
            ReaderPreferences.save();
        }
    }

    /**
     * 开启、关闭wifi
     *
     * @param enabled
     *            开关
     * @return boolean
     */
    public boolean setWifiEnabled(boolean enabled) {
        // Returns the state read right after the request, which can still show the old state
        // because the platform applies the switch asynchronously.
        boolean abl = false;
        mWifiManager.setWifiEnabled(enabled);
        abl = mWifiManager.isWifiEnabled();
        return abl;
    }

}
