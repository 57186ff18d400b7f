package cn.velvinor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.velvinor.service.iydsys.IydApp;
import cn.velvinor.service.iydsys.PrefsWrapper;
import cn.velvinor.service.log.CrashHandler;
import cn.velvinor.service.log.Logger2;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.user.UserPrefs;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application that exposes static app-wide handles, set in onCreate; they are null before it runs.
 */
public class ReadingJoyApp extends IydApp {
    public static IydApp app;
    public static PrefsWrapper sysInfo;
    public static PrefsWrapper prefs;
    public static Context appContext;
    /** The activity in front, set as each IydBaseActivity resumes. */
    public static Context currentContext;
    public static Logger2 logService;
    private static ReadingJoyApp instance2;
    private static UpdateMgr mUpdateMgr;   // 更新管理器
    public static boolean reportEnabled = true;
    public static boolean syncEnabled = true;

    private ExecutorService executor1 = null;
    private ExecutorService executor2 = null;
    private ExecutorService executor3 = null;

    /**
     * 认证处理器
     */
    static Handler ssoHandler = new ResultHandler();

    /**
     * 执行action
     *
     * @param params
     * @param action
     */
    static void invokeAction(HashMap<String, String> params, Action action, Handler handler) {
        InvokeThread invokeThread = new InvokeThread(action, params, handler);
        invokeThread.start();
    }

    private void saveUserState(int state) {
        SharedPreferences settings = getSharedPreferences("dialog_msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putInt("user_state", state);
        settingsEditor.commit();
    }


    public static ReadingJoyApp getInstance() {
        return instance2;
    }

    /**
     * Stays null if called before onCreate has set app, and is retried on the next call.
     */
    public static synchronized UpdateMgr getUpdateMgr() {
        if (mUpdateMgr == null) {
            if (app != null){
                mUpdateMgr = UpdateMgr.getInstance(app);
            }
        }
        return mUpdateMgr;
    }

    /**
     * 登陆
     */
    public static void loginWithUser() {

        HashMap<String, String> tokenMap = new HashMap<String, String>();

        String userId = UserPrefs.getUSER();

        // 输入的 key 类型为 String，值为 String
        String account = userId + "@obletec.com";
        tokenMap.put("uid", userId);
        tokenMap.put("account", account);
        tokenMap.put("nickname", userId);
        // 调用登录接口获取 token
        invokeAction(tokenMap, Action.access_token, ssoHandler);
    }

    /**
     * 清除sso认证信息
     */
    public static void clearSsoAuth() {
        ObleTec.getInstance().clearSSOAuthenticationInfo();
    }

    public static void initImageLoader(Context context) {
        final FileImageDownloader fileImageDownloader = new FileImageDownloader(context);

        // Image loader uses three threads and LIFO order, so the most recently requested image
        // loads first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).imageDownloader(fileImageDownloader).build();
        ImageLoader.getInstance().init(config);
    }

    public void setUserState(int state) {
        saveUserState(state);
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("com.readingjoy.read.user_state_change");
        sendBroadcast(intent);
    }

    public int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Defaults to 1 when nothing was stored, which handleUserState treats as a plain refresh.
     */
    public int getUserState() {
        SharedPreferences settings = getSharedPreferences("dialog_msg", Context.MODE_PRIVATE);
        final int userState = settings.getInt("user_state", 1);
        return userState;
    }

    /**
     * A shut-down executor is replaced rather than returned, so callers never receive one that
     * rejects tasks.
     */
    public ExecutorService getExecutor1() {
        if (executor1 == null) {
            executor1 = Executors.newSingleThreadExecutor();
        }
        if (executor1.isShutdown()) {
            executor1 = null;
            executor1 = Executors.newSingleThreadExecutor();
        }
        return executor1;
    }

    public ExecutorService getExecutor2() {
        if (executor2 == null) {
            executor2 = Executors.newSingleThreadExecutor();
        }
        if (executor2.isShutdown()) {
            executor2 = null;
            executor2 = Executors.newSingleThreadExecutor();
        }

        return executor2;
    }

    public ExecutorService getExecutor3() {
        if (executor3 == null) {
            executor3 = Executors.newSingleThreadExecutor();
        }
        if (executor3.isShutdown()) {
            executor3 = null;
            executor3 = Executors.newSingleThreadExecutor();
        }
        return executor3;
    }

    /**
     * Adds 0.5 to round to nearest, e.g. 10 dp at density 1.5 gives (int)15.5 = 15.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance2 = this;
        app = IydApp.instance;
        sysInfo = IydApp.prefsWrapper;
        prefs = sysInfo;
        appContext = this;
        logService = new Logger2(this);
        Logger2.setEnabledModules(logService.getSetting("logmodule"));

        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);

        initImageLoader(this);
    }
}
