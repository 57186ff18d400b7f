/*
 * Maps a dialed secret code string to a debug action: turning on the push-log flag, showing a
 * dialog of diagnostic or device text, or opening the log module dialog. After that, the same code
 * is passed to Logger2.setLevelByCode. handleSecretCode is the only public entry point. It calls
 * showDebugDialog, which picks a text builder by the same literal codes and shows an AlertDialog
 * closed by DismissClickListener. The builders read version data, UserPrefs values, Build fields,
 * display metrics and TelephonyManager/DeviceInfo subscriber and SIM values, and join them into
 * newline-separated lines.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.paymgr.util.Logger2;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserPrefs;

/**
 * 拨号暗码处理
 */
public class SecretCodeHelper {
    /**
     * 设置push log的状态
     *
     * @param isOn
     */
    private static void setPushLogStatus(boolean isOn) {
        // Stored in ReadingJoyApp.sysInfo under the key "RJ_PushLogStatus"; in this code it is
        // only ever set to true, from the "*#pushlogon#" branch of handleSecretCode.
        ReadingJoyApp.sysInfo.putBoolean("RJ_PushLogStatus", isOn);
    }
    /**
     * 拼装设备信息
     */
    private static String buildDeviceInfo(Context context){
        String version = DeviceInfo.getVersionName(context);
        String deviceInfo = "";
        // dog_info is a format resource that takes the version name; its line comes first and the
        // three Build lines follow, each ending in "\n".
        deviceInfo = FormatUtils.stringSprintf(context.getResources().getString(R.string.dog_info),version) + "\n";
        deviceInfo += "  model_name：" + Build.PRODUCT + "\n";
        deviceInfo += "  brand：" + Build.MANUFACTURER + "\n";
        deviceInfo += "  model：" + Build.MODEL + "\n";
        return deviceInfo;
    }
    /**
     * 拼装诊断信息
     */
    private static String buildDiagnosticInfo(Context context){
        String version = DeviceInfo.getVersionName(context);
        int AppCode = DeviceInfo.getVersionCode(context);
        // Every value starts as an empty string, and simState as -1, so the report prints these
        // defaults if a telephony read below throws.
        String NetworkOperator = "";
        String SysImsi = "";
        String SysSN = "";
        String Imsi = "";
        String SN = "";
        String Imsi1 = "";
        String SN1 = "";
        String Imsi2 = "";
        String SN2 = "";
        int simState = -1;
        // The TelephonyManager reads share one try, so an exception stops the remaining reads; for
        // example, if getSubscriberId throws, NetworkOperator, SysSN and simState keep their
        // defaults.
        try{
            TelephonyManager telephonymgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SysImsi = telephonymgr.getSubscriberId();
            NetworkOperator = telephonymgr.getNetworkOperator();
            SysSN = telephonymgr.getSimSerialNumber();
            simState = telephonymgr.getSimState();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Built from ReadingJoyApp.app rather than the passed context, and reused below for
        // getInstallId, which sits outside any try.
        DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
        // The per-slot reads use slot indexes 0 and 1; these values may end up null, and the
        // checks at the end then leave out their lines.
        try{
            Imsi = deviceInfo.getSubscriberId();
            SN = deviceInfo.getSimSerialNumber();
            Imsi1 = deviceInfo.getSubscriberId(0);
            SN1 = deviceInfo.getSimSerial(0);
            Imsi2 = deviceInfo.getSubscriberId(1);
            SN2 = deviceInfo.getSimSerial(1);
        }catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        String diagnosticInfo = "";
        // Section headers such as diagnostic_information are appended with no "\n" added by the
        // code, unlike the value lines that follow them.
        diagnosticInfo += context.getResources().getString(R.string.diagnostic_information);
        diagnosticInfo += "AppVersion:" + version + "\n";
        diagnosticInfo += "AppCode:" + AppCode + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.version_number),UserPrefs.getVersionNum()) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.channel_type), UserPrefs.getChannelType()) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.channel_id),UserPrefs.getChannelId()) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.appId),UserPrefs.getAppId()) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.usr_id),UserPrefs.getUSER()) + "\n";
        diagnosticInfo += context.getResources().getString(R.string.the_activation_state) + UserPrefs.isActivated() + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.Fix_user),UserPrefs.getFixedId()) + "\n";

        diagnosticInfo += context.getResources().getString(R.string.equipment_information);
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.iydsys_version),DeviceInfo.getSysVersion(context)) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.model_name),Build.PRODUCT) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.brand),Build.MANUFACTURER) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.model),Build.MODEL) + "\n";
        diagnosticInfo += "  os：android\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.sdk_version),Build.VERSION.SDK_INT)+"\n";
        diagnosticInfo += context.getResources().getString(R.string.screen_resolution) + UserPrefs.getDisplayWidth() + "x" + UserPrefs.getDisplayHeight() + "\n";
        // This line shows the live metrics from the context's resources, while the next line shows
        // the display density stored in UserPrefs.
        diagnosticInfo += context.getResources().getString(R.string.str_search_screendpi) + metrics.densityDpi + " SCALE:" + metrics.density + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.screen_density),UserPrefs.getDisplayDensity()) + "\n";
        diagnosticInfo += context.getResources().getString(R.string.operator_and_network_information);
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.mobile_phone_number),UserPrefs.getTelnumber()) + "\n";
        diagnosticInfo += "  installID：" + deviceInfo.getInstallId() + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.network_operator),NetworkOperator) + "\n";
        diagnosticInfo += FormatUtils.stringSprintf(context.getResources().getString(R.string.sim_card),simState) + "\n";
        // These four values are printed without a null check, so a null appears as the text
        // "null"; only the four slot values below are guarded.
        diagnosticInfo += "  SysImsi：" + SysImsi + "\n";
        diagnosticInfo += "  SysSN：" + SysSN + "\n";
        diagnosticInfo += "  Imsi：" + Imsi + "\n";
        diagnosticInfo += "  SN：" + SN + "\n";
        if (null != Imsi1) diagnosticInfo += "  Imsi1：" + Imsi1 + "\n";
        if (null != SN1) diagnosticInfo += "  SN1：" + SN1 + "\n";
        if (null != Imsi2) diagnosticInfo += "  Imsi2：" + Imsi2 + "\n";
        if (null != SN2) diagnosticInfo += "  SN2：" + SN2 + "\n";
        return diagnosticInfo;
    }
    /**
     * 处理拨号暗码
     *
     * @param context
     * @param keyCode
     * @return 暗码是否被识别
     */
    public static boolean handleSecretCode(Context context, String keyCode) {
        // handled records whether one of the known codes matched; an empty code returns false
        // before Logger2 is consulted.
        boolean handled = false;
        if (TextUtils.isEmpty(keyCode)) {
            return false;
        } else if ("*#pushlogon#".equals(keyCode)) {
            setPushLogStatus(true);
            showDebugDialog(context, keyCode);
            handled = true;
        } else if ("493837".equals(keyCode) || "493663".equals(keyCode)) {
            showDebugDialog(context, keyCode);
            handled = true;
        } else if ("*#rjlogon#".equals(keyCode)) {
            // Opens the log module dialog through ReadingJoyApp.logService; no debug dialog is
            // shown for this code.
            ReadingJoyApp.logService.showModuleDialog(context);
            handled = true;
        }

        // Every non-empty code, matched or not, is then passed to Logger2.setLevelByCode; a
        // non-null result makes the method return true even when no branch above matched, and an
        // exception falls back to handled.
        try{
            if(Logger2.setLevelByCode(keyCode) != null){
                    return true;
            }
        }catch (Exception e){
            return handled;
        }
        return handled;

    }
    /**
     * 显示调试信息对话框
     *
     * @param context
     * @param keyCode
     */
    private static void showDebugDialog(Context context, String keyCode) {
        String content = null;
        // The code is checked again here because the method is reached for three codes with
        // different content; any other code returns without showing a dialog.
        if ("*#pushlogon#".equals(keyCode)) {
            content = "push Log已开启，请到sdcard下的.iydsys/log/push下查看log文件";
        }else if ("493837".equals(keyCode)) {
            content = buildDiagnosticInfo(context);
        }else if ("493663".equals(keyCode)) {
            content =  buildDeviceInfo(context);
        }else {
            return;
        }
        // Exceptions from building or showing the dialog are caught without action, so
        // handleSecretCode still returns true for the matched code.
        try {
            new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.debug_info))
                    .setMessage(content)
                    .setNegativeButton(context.getResources().getString(R.string.ok),
                            new DismissClickListener())
                    .show();
        }catch (Exception e) {
        }
	}
}
