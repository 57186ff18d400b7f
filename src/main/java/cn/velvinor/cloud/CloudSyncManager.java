/*
 * Drives a cloud sync as a sequence of steps. Each step is sent as one POST through a shared
 * HttpRequester and reported to a UI Handler. In each message, what is the step tag or 0, arg1 is
 * a status code, and arg2 is 1 in silent mode. A single instance, kept in a static field, owns one
 * manager per kind of data and a SyncDispatcher that combines three of them. The flags syncing,
 * continueSync, silentMode and stepIndex are shared by the full sync, the single-step syncs, the
 * conflict methods and the timer tasks, so resetFlags or cancel must clear syncing before a new
 * sync can start.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.user.UserPrefs;

import java.util.Timer;
import java.util.TimerTask;

public class CloudSyncManager {
    
    Context mContext = null; 
    private HttpRequester requester = null;
    
    private Timer timer = null;
    private TimerTask timerTask = null;
    
    /**
     * True from the start of a sync until resetFlags, cancel or continueConflictSync clears it;
     * startSync and canStartSync refuse to start while it is set.
     */
    boolean syncing = false; 
    /**
     * False for the single-step syncs, so continueConflictSync ends the sync instead of moving on
     * to the next step.
     */
    boolean continueSync = false;
    /**
     * Copied into arg2 of every UI message: 1 when set, 0 otherwise.
     */
    private boolean silentMode = false; 
    
    /**
     * Position in the full sequence, 1 to 5 while running; nextStep ends the sync once it passes
     * 5.
     */
    private int stepIndex = 0;
    
    private static CloudSyncManager instance = null; 
    
    CloudSettingsManager settingsSync = null;
    ShelfMenuManager shelfMenuSync = null;
    BookSyncManager resourceSync = null;
    SyncDispatcher syncRequestBuilder = null;
    BookmarkSync autoBookmarkSync = null;
    BookmarkSync2 manualBookmarkSync = null;
    NoteSyncManager noteSync = null;
    FavoriteSync favoriteSync = null;
    
    /**
     * Tag of the step in progress, set by prepareStep; runCurrentStep and the conflict methods
     * choose their request from it.
     */
    int currentStep; 
    /**
     * Sent as what by continueConflictSync; it starts at -1 and nothing here changes it.
     */
    int tag = -1;
    
    /**
     * The handler field is already built when HttpRequester receives it, because instance field
     * initializers run before the constructor body wherever they appear in the class. The
     * dispatcher shares the same shelf, resource and automatic bookmark managers as this instance.
     */
    private CloudSyncManager(Context context) {
        mContext = context;
        requester = new HttpRequester(mContext, handler);
        
        settingsSync = new CloudSettingsManager(mContext);
        shelfMenuSync = new ShelfMenuManager(mContext);
        resourceSync = new BookSyncManager(mContext);
        autoBookmarkSync = new BookmarkSync(mContext);
        manualBookmarkSync = new BookmarkSync2(mContext);
        noteSync = new NoteSyncManager(mContext);
        favoriteSync = new FavoriteSync(mContext);
        
        syncRequestBuilder = new SyncDispatcher(shelfMenuSync, resourceSync, autoBookmarkSync);
    }
    
    /**
     * Synchronized so concurrent first calls build only one instance; the context of the first
     * call is kept and later ones are ignored.
     */
    public synchronized static CloudSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudSyncManager(context);
        }
        
        return instance;
    }
    
    /**
     * Returns null while ReadingJoyApp.app is null; otherwise it behaves like getInstance with the
     * application as context.
     */
    public synchronized static CloudSyncManager getInstanceFromApp() {
        if (ReadingJoyApp.app == null) {
            return null;
        }
        
        if (instance == null) {
            instance = new CloudSyncManager(ReadingJoyApp.app);
        }
        
        return instance;
    }
    
    /**
     * Does nothing if no instance exists yet; otherwise it cancels requests and the pending task
     * and clears every flag, including the UI handler.
     */
    public synchronized static void stopSync() {
        if (instance != null) {
            instance.cancel();
            instance.resetFlags();
        }
    }
    
    /**
     * Static, so a single Handler receives all messages; resetFlags sets it back to null.
     */
    static Handler mUIHandler = null;
    
    private void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }
    }
    
    /**
     * Used by startSync: unlike resetSyncState, it also stops any pending timer and turns silent
     * mode on.
     */
    private void startSyncState() {
        cancelTimers();
        
        syncing = true;
        
        continueSync = true;
        silentMode = true;
        
        stepIndex = 0;
    }
    
    /**
     * Returns false while a sync runs, with no network (type 0), in manual mode, or in wifi mode
     * on a network type other than 2. With no user it also sends what 0, arg1 5.
     */
    private boolean canStartSync() {
        if (!syncing) {
            if (TextUtils.isEmpty(UserPrefs.getUSER())) {
                this.sendUiMessage(0, 5);
            } else {
                int networkType = CloudUtils.getNetworkType(mContext);
                
                if (networkType == 0) {
                    return false;
                }
                
                String syncMode = settingsSync.getCloudSynMode();
                
                if ("manual".equals(syncMode)) {
                    return false;
                }
                
                if ("wifi".equals(syncMode) && networkType != 2) {
                    return false;
                }
                
                return true;
                
            }
        }
        
        return false;
    }
    
    /**
     * Marks a sync as running with silent mode off; the single-step callers then clear
     * continueSync themselves.
     */
    private void resetSyncState() {
        syncing = true;
        
        continueSync = true;
        silentMode = false;
        
        stepIndex = 0;
    }
    
    /**
     * Also drops the static UI handler, so later messages go nowhere until setUiHandler is called
     * again.
     */
    private void resetFlags() {
        continueSync = false;
        syncing = false;
        
        silentMode = false;
        stepIndex = 0;
        
        mUIHandler = null;
    }
    
    /**
     * Posts the request for currentStep, then tells the UI that the step has begun with arg1 0;
     * any tag without a case here sends nothing.
     */
    private void runCurrentStep() {
        switch (currentStep) {
            case 144:
                requester.postChecked(
                        "http://sync.example/mobile/serverx/android/5.8",
                        this.settingsSync.buildClientParams(),
                        144);
                
                this.sendUiMessage(144, 0);
                
                break;
            case 147:
                requester.postChecked(
                        "http://sync.example/mobile/serverx/android/5.8",
                        this.resourceSync.buildUploadParams(),
                        147);
                
                this.sendUiMessage(147, 0);
                
                break;
            case 123:
                this.requester.postChecked(
                        "http://sync.example/mobile/serverx/android/5.8",
                        this.syncRequestBuilder.buildUploadParams(), 
                        123);
                
                this.sendUiMessage(123, 0);
                
                break;
            case 180:
                this.requester.postChecked(
                        "http://sync.example/mobile/serverx/android/5.8",
                        this.noteSync.getClientParams(), 
                        180);
                
                this.sendUiMessage(180, 0);
                
                break;
            case 152:
                this.requester.postChecked(
                        "http://sync.example/mobile/serverx/android/5.8",
                        this.manualBookmarkSync.buildSyncParams(), 
                        152);
                
                this.sendUiMessage(152, 0);
                
                break;
            default:
                break;
        }
    }
    
    /**
     * Advances one step and runs it, skipping by recursion any step that prepareStep declines.
     * Example: with no normal resource actions, index 2 is declined, so the call moves to 3 and
     * posts tag 123. Once the index passes 5, it sends what 0, arg1 1 and clears all flags.
     */
    final void nextStep() {
        this.stepIndex++;
        
        if (this.stepIndex > 5) {
            CloudUtils.logInfo("------------>同步结束<------------");
            
            this.sendUiMessage(0, 1);
            this.resetFlags();
            
        } else {
            if (prepareStep(this.stepIndex)) {
                runCurrentStep();
            } else {
                nextStep();
            }
        }
    }
    
    /**
     * Does nothing without a UI handler; obtainMessage ties the message to that handler, so
     * sendToTarget delivers it there.
     */
    final void sendUiMessage(int tag, int arg1) {
        if (mUIHandler != null) {
            Message msg = mUIHandler.obtainMessage();
            
            msg.what = tag;
            msg.arg1 = arg1;
            if (silentMode) {
                msg.arg2 = 1;
            } else {
                msg.arg2 = 0;
            }
            
            msg.sendToTarget();
        }
    }
    
    /**
     * Runs only the settings step, with options chosen by the caller. continueSync is cleared so
     * that continueConflictSync ends the sync rather than calling nextStep.
     */
    public void startSettingsSync(String options) {
        if (!canStartSync()) {
            return;
        }
        
        CloudUtils.logInfo("----->开始同步软件设置<-----");
        
        resetSyncState();
        continueSync = false;
        this.sendUiMessage(0, 0);
        
        this.requester.postChecked(
                "http://sync.example/mobile/serverx/android/5.8",
                this.settingsSync.buildSyncParams(options), 
                144);
        this.sendUiMessage(144, 0);
    }
    
    /**
     * Stores the request tag for a step index in currentStep and returns whether to run it. Index
     * 2 runs only when resourceSync has normal actions, and an index with no case returns false.
     */
    public boolean prepareStep(int step) {
        switch (step) {
            case 1:
                currentStep = 144;
                CloudUtils.logInfo("1,开始同步软件设置...");
                return true;
            case 2:
                if (this.resourceSync.hasNormalActions()) {
                    currentStep = 147;
                    CloudUtils.logInfo("2,开始同步添加删除文件...");
                    return true;
                }
                return false;
            case 3:
                currentStep = 123;
                CloudUtils.logInfo("3,开始同步图书组合...");
                return true;
            case 4:
                currentStep = 152;
                CloudUtils.logInfo("4,开始同步手动书签...");
                return true;
            case 5:
                currentStep = 180;
                CloudUtils.logInfo("5,开始同步笔记...");
                return true;
            case 6:
                currentStep = 999;
                CloudUtils.logInfo("6,开始同步 知库收藏...");
                return true;
            case 7:
                if (this.resourceSync.hasImportActions()) {
                    currentStep = 146;
                    CloudUtils.logInfo("7,开始同步导入的文件...");
                    return true;
                }                
            default: 
                return false;
        }
    }
    
    /**
     * Replaces any pending timer with a new one that runs SyncDelayTask once after the delay; a
     * negative delay throws before anything is cancelled.
     */
    public void scheduleTimeout(long milliseconds) {
        if (milliseconds < 0) {
            throw new IllegalArgumentException();
        }
        
        if (timer != null) {
            timer.cancel();
        }
        
        timer = new Timer();
        
        if (timerTask != null) {
            timerTask.cancel();
        }
        
        timerTask = new SyncDelayTask(this);
        
        timer.schedule(timerTask, milliseconds);
    }
    
    public boolean isSyncing() {
        return syncing;
    }
    
    public void scheduleDefaultTimeout() {
        scheduleTimeout(30000L);
    }
    
    /**
     * Stops the pending task and all requests and clears syncing, but leaves stepIndex,
     * continueSync and the UI handler as they are; the Timer itself is not cancelled here.
     */
    public void cancel() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        
        if (requester != null) {
            requester.cancelAll();
        }
        
        syncing = false;
    }
    
    public void setUiHandler(Handler uiHandler) {
        mUIHandler = uiHandler;

    }
    
    /**
     * User-started full sync. Each failed check is reported to the UI in order: arg1 5 without a
     * user, 2 without network, 4 when already syncing. The sync mode setting is not consulted
     * here.
     */
    public void startSync() {
        if (TextUtils.isEmpty(UserPrefs.getUSER())) {
            this.sendUiMessage(0, 5);
        } else if (CloudUtils.getNetworkType(mContext) == 0) {
            this.sendUiMessage(0, 2);
        } else if (syncing) {
            this.sendUiMessage(0, 4);
        } else {
            CloudUtils.logInfo("------------>开始同步<------------");
            
            startSyncState();
            
            this.sendUiMessage(0, 0);
            nextStep();
        }
    }
    
    /**
     * Automatic full sync: it returns without a message in the single-book edition or when
     * canStartSync refuses, and runs with silent mode off.
     */
    public void startSyncIfIdle() {
        if (BookManager.isSingleBookEdition()) {
            return;
        }
        
        if (canStartSync()) {
            CloudUtils.logInfo("------------>开始同步<------------");
            
            resetSyncState();
            
            this.sendUiMessage(0, 0);
            nextStep();
        } 
    }
    
    /** Lets the user pick how the conflict of the current step ends: upload, download or continue. */
    final void showConflictDialog() {
        Intent intent = new Intent(mContext, CloudConflictDialog.class);
        // NEW_TASK is needed because the context may not be an Activity, such as the application
        // context used by getInstanceFromApp.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", mContext.getString(R.string.str_iydsetting_synchroconflict));
        mContext.startActivity(intent);
    }
    
    /**
     * Re-sends the request of the conflicting step with a fixed option; only tags 144, 153 and 180
     * have a request, and any other tag does nothing.
     */
    public void uploadConflictToServer() {
        CloudUtils.logInfo("冲突，将本地内容上传到服务器");
        
        switch (currentStep) {
            case 144:
                requester.postChecked("http://sync.example/mobile/serverx/android/5.8", this.settingsSync.buildSyncParams("toClient"), 144);
                break;
            case 153:
                requester.postChecked("http://sync.example/mobile/serverx/android/5.8", this.autoBookmarkSync.buildSyncParams("toClient"), 153);
                break;
            case 180:
                requester.postChecked("http://sync.example/mobile/serverx/android/5.8", this.noteSync.buildRequestParams("toClient"), 180);
                break;
            default:
                break;
        }
    }
    
    /**
     * Counterpart of uploadConflictToServer with the other option; for tag 180 it clears noteSync
     * before building the request.
     */
    public void downloadConflictToLocal() {
        CloudUtils.logInfo("冲突，将服务器内容下载到本地");
        
        switch (currentStep) {
            case 144:
                requester.postChecked("http://sync.example/mobile/serverx/android/5.8", this.settingsSync.buildSyncParams("toServer"), 144);
                break;
            case 153:
                requester.postChecked("http://sync.example/mobile/serverx/android/5.8", this.autoBookmarkSync.buildSyncParams("toServer"), 153);
                break;
            case 180:
                noteSync.clear();
                requester.postChecked("http://sync.example/mobile/serverx/android/5.8", this.noteSync.buildRequestParams("toServer"), 180);
                break;
            default:
                break;
        }
    }
    
    /**
     * In a full sync, the next step's request is posted before the UI gets what tag with arg1 3.
     * In a single-step sync, it clears syncing and sends what 0, arg1 1.
     */
    public void continueConflictSync() {
        if (continueSync) {
            nextStep();
            this.sendUiMessage(tag, 3);
        } else {
            syncing = false;
            this.sendUiMessage(0, 1);
        }
    }

    public NoteSyncManager getNoteSync() {
        return noteSync;
    }
    
    public BookSyncManager getResourceSync() {
        return resourceSync;
    }
    
    public CloudSettingsManager getSettingsSync() {
        return settingsSync;
    }
    
    /**
     * Same replace-and-schedule pattern as scheduleTimeout, fixed at 30 seconds, with ToClientTask
     * as the task.
     */
    public void scheduleSyncTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        
        timer = new Timer();
        
        if (timerTask != null) {
            timerTask.cancel();
        }
        
        timerTask = new ToClientTask(this);
        
        timer.schedule(timerTask, 30000L);
    }
    
    /**
     * Same pattern, running SyncTimerTask after 30 seconds.
     */
    public void scheduleRetryTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        
        timer = new Timer();
        
        if (timerTask != null) {
            timerTask.cancel();
        }
        
        timerTask = new SyncTimerTask(this);
        
        timer.schedule(timerTask, 30000L);
    }
    
    private Handler handler = new SyncMessageHandler(this);

    /**
     * Single-step run of the combined shelf, resource and bookmark step, using buildMergeParams
     * and tag 124. Like startSettingsSync, it clears continueSync so no further step follows.
     */
    public void startBookmarkGroupSync() {
        if (!canStartSync()) {
            return;
        }
        
        CloudUtils.logInfo("----->开始同步图书组合<-----");
        
        resetSyncState();
        continueSync = false;
        this.sendUiMessage(0, 0);
        
        this.requester.postChecked(
                "http://sync.example/mobile/serverx/android/5.8",
                this.syncRequestBuilder.buildMergeParams(), 
                124);
        this.sendUiMessage(124, 0);
    }
}
