/*
 * Splash activity that decides how the app starts. If the reader was interrupted, it goes straight
 * to enterBookCity. Otherwise it shows the launch background, turns the incoming intent into a
 * book id and openType, runs one-time migrations and preference setup, records the SIM id and may
 * show a traffic tip dialog. It then queues a delayed ContinueTask, starts the login flow through
 * HttpRequester and may check for an app update. The static inBookCity flag, saved and restored
 * with instance state, stops the main tab from being launched twice. Dialogs and isBusy also hold
 * off enterBookCity while they are active.
 */
package com.miverel.sunshinereader.logo;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.LaunchPicManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.cloud.download.DiskSyncUtils;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.paymgr.PayInitializer;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.client.LoginChecker;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteType;

import com.ant.liao.GifView;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class logo extends IydBaseActivity {
    /**
     * Created in onCreate with the shared handler, before startLoginFlow posts through it.
     */
    private HttpRequester requester;
    private LinearLayout rootLayout;
    /**
     * Launch picture loaded before super.onCreate. It is only shown when non-null and inside its
     * schedule, and onDestroy recycles it.
     */
    private Bitmap background = null;
    private Bundle intentExtras;
    private GifView gifView;
    /**
     * Stays 0 unless the intent resolves to a book: 2 when extras carry a book id, 1 when a local
     * file was imported or already in the database.
     */
    int openType = 0;
    String bookId;

    public static String outBookFromKey = "out_book_from";

    /**
     * Static, so it outlives this instance. It is set when enterBookCity proceeds and stored under
     * "isInBookCity", and a recreated activity that reads it as true finishes at once.
     */
    private static boolean inBookCity = false;
    /**
     * While true, enterBookCity returns without launching anything.
     */
    boolean isBusy = false;
    boolean exitConfirmed = false;
    /**
     * Built by showSdCardDialog. While it is showing, enterBookCity will not proceed.
     */
    ActionDialog sdCardDialog;
    /**
     * Runs the delayed ContinueTask and MainTabLauncherTask and is handed to the requester.
     */
    private final Handler handler = new MessageHandler(this);

    // Picks up the user id kept by the older app's config database, then removes that database.
    private void readUserFromDb(File file) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Only rows whose name column is "USER" are examined.
            cursor = db.rawQuery("SELECT * FROM config WHERE name=?", new String[]{"USER"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int groupIdx = cursor.getColumnIndex("groupName");
                    String groupName = cursor.getString(groupIdx);
                    int valueIdx = cursor.getColumnIndex("value");
                    String sdUser = cursor.getString(valueIdx);
                    // Rows whose groupName is exactly 19 characters long are skipped. The first
                    // other row with a non-empty value becomes the user and ends the loop.
                    if (groupName.length() != 19 && !sdUser.equals("")) {
                        UserPrefs.setUser(sdUser);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Read errors are only printed, so startup continues without a restored user.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
            // The file is deleted in the finally block even when reading failed, so one legacy
            // file is read at most once.
            if (file != null) file.delete();
        }
    }

    /**
     * Starts the update check only when CloudSettingsManager reports Wi-Fi-only updating as
     * enabled.
     */
    private void maybeCheckUpdate() {
        CloudSettingsManager mgr = new CloudSettingsManager(this);
        if (mgr.isWifiUpdateOnly()) {
            this.startAppUpdate();
        }
    }

    /**
     * Builds a prompt with a single exit button and the cancel button hidden. The caller must call
     * show().
     */
    private void showSdCardDialog() {
        this.sdCardDialog = new ExitKeyDialog(this, this, R.layout.sdcard_prompt_dialog, R.style.DownloadDialogTheme);
        TextView title = (TextView) this.sdCardDialog.findViewById(R.id.tv_title);
        title.setText(R.string.str_common_prompt);
        TextView msg = (TextView) this.sdCardDialog.findViewById(R.id.tv_message);
        msg.setText(R.string.str_common_sdcard_prompt);
        Button yesBtn = (Button) this.sdCardDialog.findViewById(R.id.btn_ok);
        Button catBtn = (Button) this.sdCardDialog.findViewById(R.id.btn_cancel);
        yesBtn.setText(R.string.str_common_an_exit);
        catBtn.setVisibility(View.GONE);
        yesBtn.setOnClickListener(new DismissExitClickListener(this));
    }

    /**
     * Three paths: no usable storage shows the SD card dialog; no stored user marks login in
     * progress and posts device parameters with 5432; a stored user posts user parameters with
     * 5438 and queues a second continuation after 2 seconds.
     */
    private void startLoginFlow() {
        if (!this.checkSdCard()) {
            this.showSdCardDialog();
            this.sdCardDialog.show();
        } else if (!this.restoreUser()) {
            LoginChecker.loginInProgress = 1;
            String deviceInfoUrl = "http://z.bookapp.example/mobile/serverx/android/5.8";
            this.requester.postChecked(deviceInfoUrl, BookApiUtils.buildDeviceParams(), 5432);
        } else {
            String hasBindBookUrl = "http://s.bookapp.example/mobile/reader/bs/account/checkBindInfo";
            this.requester.postChecked(hasBindBookUrl, BookApiUtils.buildUserParams(), 5438);
            this.runAfterDelay(2000L);
        }
    }

    /**
     * An empty stored user returns false and leaves defaultUserId untouched. Otherwise the user is
     * copied into defaultUserId before returning true.
     */
    private boolean restoreUser() {
        if (UserPrefs.getUSER().equals("")) {
            return false;
        }
        BookApiUtils.defaultUserId = UserPrefs.getUSER();
        return true;
    }

    /**
     * Guards run in order: busy, SD card dialog showing, tip dialog showing, already entered. The
     * flag is set before the task is posted, so a second call during the 100 ms delay does
     * nothing.
     */
    final void enterBookCity() {
        if (this.isBusy) {
            return;
        }
        if (this.sdCardDialog != null && this.sdCardDialog.isShowing()) {
            return;
        }
        if (this.tipDialog != null && this.tipDialog.isShowing()) {
            return;
        }
        if (logo.inBookCity) {
            return;
        }
        logo.inBookCity = true;
        // The payment module is initialized with the app key, app id and current user before the
        // main tab task runs.
        PayInitializer.init(this, "", null, BookManager.getAppKey(), UserPrefs.getAppId(), UserPrefs.getUSER());
        this.handler.postDelayed(new MainTabLauncherTask(this), 100L);
    }

    AlertDialog tipDialog;

    /**
     * Back finishes the activity through BackKeyListener, and the dialog is not cancelable, so
     * touching outside does nothing. The positive button gets the checkbox so its listener can
     * read the "next time" choice. The dialog is kept in tipDialog so enterBookCity can wait for
     * it.
     */
    private AlertDialog createTipDialog() {
        CheckBox tipCheck = new CheckBox(this);
        tipCheck.setText(R.string.str_net_next_time);
        tipCheck.setChecked(false);
        this.tipDialog = new AlertDialog.Builder(this).setTitle(this.getResources().getString(R.string.str_common_prompt)).setMessage(this.getResources().getString(R.string.str_net_traffic_prompt))
                .setView(tipCheck).setOnKeyListener(new BackKeyListener(this))
                .setNeutralButton(this.getResources().getString(R.string.str_common_cancel), new ExitConfirmClickListener(this))
                .setPositiveButton(this.getResources().getString(R.string.str_common_btn_ok), new TipDialogClickListener(this, tipCheck))
                .setCancelable(false).create();
        return this.tipDialog;
    }

    private void importLegacyConfig() {
        // Only runs when the stored IMSI is empty or shorter than 15 characters. For example, a
        // 15-character IMSI skips the import.
        if (UserPrefs.getIMSI().equals("") || UserPrefs.getIMSI().length() < 15) {
            File oldDb = new File("/data/data/com.velvinor.reader.book706741/databases/config.db");
            if (oldDb.exists()) {
                this.readUserFromDb(oldDb);
            }
        }
    }

    private void migrateNotes() {
        // Notes are only copied when a user is known.
        if (UserPrefs.getUSER() == null || UserPrefs.getUSER().equals("")) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = NoteManager.getInstance().queryAll();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReadingNote note = new ReadingNote();
                    note.selectStartPos = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                    note.length = cursor.getLong(cursor.getColumnIndex("length"));
                    note.setLabel(cursor.getString(cursor.getColumnIndex("desc")));
                    String rawBook = cursor.getString(cursor.getColumnIndex("bookid"));
                    // The stored book id is reduced with CloudUtils.extractDirName before being
                    // assigned.
                    note.setBookId(CloudUtils.extractDirName(rawBook));
                    note.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
                    note.setChapterName(cursor.getString(cursor.getColumnIndex("chaptername")));
                    note.setChapterId(cursor.getString(cursor.getColumnIndex("chapteridcloud")));
                    note.pointCloud = cursor.getLong(cursor.getColumnIndex("pointcloud"));
                    note.pointCloudEnd = cursor.getLong(cursor.getColumnIndex("pointcloudend"));
                    note.selectEndPos = cursor.getLong(cursor.getColumnIndex("selectendpos"));
                    note.note = cursor.getString(cursor.getColumnIndex("remark"));
                    // These two use getColumnIndexOrThrow, so a missing column throws and the
                    // catch below ends the migration for all remaining rows.
                    note.createTime = cursor.getString(cursor.getColumnIndexOrThrow("localcreatetime"));
                    note.recordId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    // The desc column fills label, content and remark alike.
                    note.setContent(cursor.getString(cursor.getColumnIndex("desc")));
                    note.setRemark(cursor.getString(cursor.getColumnIndex("desc")));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Only rows whose type is below 3 are saved, all as NOTE. For example, a row
                    // with type 3 is dropped.
                    if (type < 3) {
                        NoteStore.getInstance().saveNote(note, NoteType.NOTE, false);
                    }
                }
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void clearUserInfo() {
        // Version number, channel type and channel id are all reset to empty strings on each
        // splash start.
        UserPrefs.setVersionNum("");
        UserPrefs.setChannelType("");
        UserPrefs.setChannelId("");
        UserPrefs.getVersionNum();
        UserPrefs.getChannelType();
        UserPrefs.getChannelId();
    }

    /**
     * Called with 5000 ms from onCreate and 2000 ms from startLoginFlow, so two ContinueTask posts
     * can be pending at once.
     */
    final void runAfterDelay(long delayMs) {
        this.handler.postDelayed(new ContinueTask(this), delayMs);
    }

    private void applyBackground(LinearLayout root) {
        // The custom picture is used only when LaunchPicManager reports it is in schedule and a
        // bitmap was loaded; otherwise the default splash drawable is used and the GIF view is
        // hidden.
        if (LaunchPicManager.isInSchedule(this) && this.background != null) {
            if (LaunchPicManager.isGifFormat()) {
                this.gifView.setVisibility(View.VISIBLE);
                File picFile = new File(LaunchPicManager.picPath);
                try {
                    FileInputStream fis = new FileInputStream(picFile);
                    this.gifView.b(fis);
                    this.gifView.a(com.ant.liao.f.COVER);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    root.setBackgroundResource(R.drawable.logo_splash_bg);
                }
            } else {
                this.gifView.setVisibility(View.GONE);
                root.setBackgroundDrawable(new BitmapDrawable(this.getResources(), this.background));
            }
        } else {
            root.setBackgroundResource(R.drawable.logo_splash_bg);
            this.gifView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 for a null or empty path or a file that does not exist.
     */
    private long getFileSize(String path) {
        if (path != null && !path.equals("")) {
            File f = new File(path);
            if (f.exists()) {
                return f.length();
            }
        }
        return 0L;
    }

    private boolean isBookInDb(String localPath) {
        BookListInfo existing = this.findBookByPath(localPath);
        return existing != null;
    }

    /**
     * Returns false for a null or nonexistent path. Returns true when the book was already stored
     * or has just been inserted, so callers can then look it up by path.
     */
    private boolean importLocalBook(String localPath) {
        if (localPath == null) return false;
        File bookFile = new File(localPath);
        if (!bookFile.exists()) {
            return false;
        }
        if (this.isBookInDb(localPath)) {
            return true;
        }
        String title = bookFile.getName();
        String coverFileName = "";
        if (localPath.endsWith(".epub")) {
            // For EPUB files, the cover is extracted into coverCacheDir. A non-empty sourcePath
            // from the result replaces the file name as the title.
            ExtractResult extractResult = EpubCoverExtractor.extractCover(localPath, BookManager.coverCacheDir);
            if (extractResult.sourcePath != null && extractResult.sourcePath.length() != 0) {
                title = extractResult.sourcePath;
            }
            if (extractResult.coverPath != null && extractResult.coverPath.length() != 0) {
                String coverPath = extractResult.coverPath;
                // 47 is the character code of '/', so only the file name is kept. For example,
                // "cache/abc/cover.jpg" becomes "cover.jpg".
                int lastSlash = coverPath.lastIndexOf(47);
                coverFileName = coverPath.substring(lastSlash + 1);
            }
        }
        BookDao bookDao = new BookDao();
        BookListInfo newBook = new BookListInfo();
        newBook.bookId = UserPrefs.generateUuid();
        newBook.name = title;
        newBook.author = this.getResources().getString(R.string.str_common_anonymous);
        newBook.bookStatus = this.getResources().getString(R.string.str_common_local);
        newBook.description = "";
        newBook.sourceName = "";
        newBook.state = 0;
        // The book's url is its local path, which is what findBookByPath matches on later.
        newBook.url = localPath;
        newBook.date = System.currentTimeMillis();
        newBook.extraInfoC = PinyinUtil.toPinyin(newBook.name, 100);
        // The first pinyin character, upper-cased, becomes the sort letter when it is A–Z. For
        // example, "shu..." gives "S", while "3d..." gives "#".
        String initial = newBook.extraInfoC.substring(0, 1).toUpperCase();
        if (initial.matches("[A-Z]")) {
            newBook.sortLetter = initial.toUpperCase();
        } else {
            newBook.sortLetter = "#";
        }
        newBook.rank = 0;
        newBook.icon = coverFileName;
        newBook.sortId = 1;
        newBook.size = this.getFileSize(localPath);
        newBook.tag = "\u672a\u5206\u7c7b";
        newBook.extraInfoA = "";
        // The record is stored under the current user and then added to the shelf manager's list.
        bookDao.insertBook(this, UserPrefs.getUSER(), newBook);
        BookShelfManager shelfMgr = BookShelfManager.getInstance(this);
        shelfMgr.insertLimited(newBook);
        return true;
    }

    private boolean checkSdCard() {
        File externalRoot = Environment.getExternalStorageDirectory();
        boolean mounted = Environment.getExternalStorageState().equals("mounted");
        long availableKb = 0L;
        if (mounted) {
            StatFs stat = new StatFs(externalRoot.getPath());
            long blockSize = stat.getBlockSize();
            // Free space in KB is block size times available blocks divided by 1024. For example,
            // 4096-byte blocks with 200 available give 800 KB, which is under the 1024 KB
            // threshold below.
            availableKb = blockSize * stat.getAvailableBlocks() / 1024;
        }
        boolean result = true;
        // Without a mounted card with at least 1 MB free, fall back to a writable /flash directory.
        if (!mounted || availableKb < 1024) {
            File flashDir = new File("/flash");
            if (flashDir == null || !flashDir.isDirectory() || !flashDir.exists() || !flashDir.canWrite()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null for a null or empty path. Otherwise it looks the book up by URL for the current
     * user.
     */
    private BookListInfo findBookByPath(String localPath) {
        if (localPath != null && !localPath.equals("")) {
            BookDao bookDao = new BookDao();
            String user = UserPrefs.getUSER();
            return bookDao.getBookByUrlAndUser(this, localPath, user);
        }
        return null;
    }

    private void startAppUpdate() {
        AppUpdateListener listener = new AppUpdateListener(this);
        String versionName = DeviceInfo.getVersionName(this);
        int versionCode = DeviceInfo.getVersionCode(this);
        // Skipped when the app has no update manager. Otherwise it passes 102, this app's version
        // name and code, the update channel and a listener.
        if (ReadingJoyApp.getUpdateMgr() != null) {
            ReadingJoyApp.getUpdateMgr().openUpdateAppWifi(102, versionName, versionCode, BookManager.updateChannel, listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pending download ids held by both helpers are cleared before anything else starts.
        new MemberUtil();
        MemberUtil.clearDownloadIds(this);
        new ShelfUtils();
        ShelfUtils.clearDownloadIds(this);
        // The launch picture is loaded before super.onCreate so applyBackground can use it.
        this.background = LaunchPicManager.loadLaunchPic();
        super.onCreate(savedInstanceState);
        // An interrupted reading session skips the splash entirely. On a fresh start the static
        // flag is cleared first, so its guard in enterBookCity does not block.
        if (UserPrefs.isInterruptedInReader()) {
            if (savedInstanceState == null) {
                logo.inBookCity = false;
            }
            this.enterBookCity();
        } else {
            this.setContentView(R.layout.logo_layout);
            this.rootLayout = (LinearLayout) this.findViewById(R.id.LinearLayout01);
            this.gifView = (GifView) this.findViewById(R.id.gifView);
            LinearLayout root = this.rootLayout;
            this.applyBackground(root);
            DiskSyncUtils.clearDownloadStatus();
            try {
                this.intentExtras = this.getIntent().getExtras();
                Uri dataUri = this.getIntent().getData();
                String localPath = null;
                // A file opened from outside arrives as a data URI whose path is treated as a
                // local book path.
                if (dataUri != null) {
                    localPath = dataUri.getPath();
                }
                // openType: 2 = opened with a book id, 1 = opened from a local file
                if (this.intentExtras != null) {
                    this.bookId = this.intentExtras.getString("bookid");
                    // Falls back to the "id" extra when "bookid" is absent or empty.
                    if (TextUtils.isEmpty(this.bookId)) {
                        this.bookId = this.intentExtras.getString("id");
                    }
                    if (!TextUtils.isEmpty(this.bookId)) {
                        this.openType = 2;
                    } else if (this.importLocalBook(localPath)) {
                        BookListInfo bookInfo = this.findBookByPath(localPath);
                        if (bookInfo != null) {
                            this.bookId = bookInfo.bookId;
                            this.openType = 1;
                        }
                    }
                } else if (this.importLocalBook(localPath)) {
                    BookListInfo bookInfo = this.findBookByPath(localPath);
                    if (bookInfo != null) {
                        this.bookId = bookInfo.bookId;
                        this.openType = 1;
                    }
                }
            } catch (Exception e) {
                // Any failure here leaves openType at 0 and startup continues.
                e.printStackTrace();
            }
            ScreenUtil.init(this);
            this.clearUserInfo();
            DeviceInfo devInfo = new DeviceInfo(ReadingJoyApp.app);
            int screenW = ScreenUtil.getScreenWidth();
            int screenH = ScreenUtil.getScreenHeight();
            boolean ok = devInfo.saveScreenSize(screenW, screenH);
            // If saving the screen size fails, a long toast is shown and the activity finishes.
            if (!ok) {
                String msg = "\u6570\u636e\u5e93\u8bfb\u5199\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u5185\u5b58\u662f\u5426\u5145\u8db3";
                CustomToast toast = CustomToast.makeText(msg, Toast.LENGTH_LONG);
                toast.show();
                this.finish();
            }
            this.importLegacyConfig();
            // A recreated instance restores the flag and finishes when the main tab was already
            // entered; a fresh start clears it.
            if (savedInstanceState != null) {
                logo.inBookCity = savedInstanceState.getBoolean("isInBookCity");
                if (logo.inBookCity) {
                    this.finish();
                }
            } else {
                logo.inBookCity = false;
            }
            this.requester = new HttpRequester(this, this.handler);
            // The flag is cleared before the work runs, so note migration, HTML asset extraction
            // and the background data load happen only on first initialization.
            if (ReadingJoyApp.sysInfo.getBoolean("Optionisfirstinit", true)) {
                ReadingJoyApp.sysInfo.putBoolean("Optionisfirstinit", false);
                this.migrateNotes();
                if (BookManager.getInstance() != null) {
                    BookManager.getInstance().extractHtmlAssets();
                    new Thread(new LoadDataTask(this)).start();
                }
            }
            // Runs NoteVersionTask on its own thread whenever the stored note_version is 5 or
            // less. A missing value counts as 0.
            if (ReadingJoyApp.sysInfo.getInt("note_version", 0) <= 5) {
                new Thread(new NoteVersionTask(this)).start();
            }
            // One-time defaults: backId is set to 5 in sysInfo, and buttonSelectedIndex is set in
            // the "customstyle" preferences, each guarded by its own Bg_updata flag.
            if (!ReadingJoyApp.sysInfo.getBoolean("Bg_updata", false)) {
                ReadingJoyApp.sysInfo.putBoolean("Bg_updata", true);
                ReadingJoyApp.sysInfo.putInt("backId", 5);
            }
            SharedPreferences stylePrefs = this.getSharedPreferences("customstyle", MODE_PRIVATE);
            if (!stylePrefs.getBoolean("Bg_updata", false)) {
                SharedPreferences.Editor styleEditor = stylePrefs.edit();
                styleEditor.putBoolean("Bg_updata", true);
                styleEditor.putInt("buttonSelectedIndex", BookManager.headerLineCount);
                styleEditor.commit();
            }
            if (BookManager.getInstance() != null) {
                BookManager.getInstance().loadDefaultBooks(null);
            }
            // Tapping the splash runs ContinueClickListener instead of waiting for the delay.
            this.rootLayout.setOnClickListener(new ContinueClickListener(this));
            TelephonyManager tm = (TelephonyManager) this.getSystemService("phone");
            String subscriberId = devInfo.getSubscriberId();
            if (tm != null) {
                String simId;
                // A non-empty subscriber id is used directly. Otherwise the last saved SIM id
                // decides.
                if (subscriberId != null && !subscriberId.equals("")) {
                    simId = subscriberId;
                } else {
                    simId = UserPrefs.getLastSimId();
                    // A last id starting with "nosim_" restores the user stored under that name.
                    // simId then falls back to the subscriber id, which may be null or empty.
                    if (simId != null && simId.startsWith("nosim_")) {
                        String userId = UserPrefs.getUserByName(simId);
                        if (userId != null && !userId.equals("")) {
                            UserPrefs.setUser(userId);
                        }
                        simId = subscriberId;
                    } else {
                        // A null last id falls back to the subscriber id, and the result is saved
                        // as the current SIM id.
                        if (simId == null) {
                            simId = subscriberId;
                        }
                        UserPrefs.setSimId(simId);
                    }
                }
                // When simId ended up null, the stored SIM id is added instead.
                UserPrefs.addSimId(simId == null ? UserPrefs.getSimId() : simId);
            }
            // The tip dialog is shown only when "LookNFeelshowtips" is the string "true". Errors
            // while showing it are ignored.
            if (ReadingJoyApp.sysInfo.getString("LookNFeelshowtips", "false").equals("true")) {
                try {
                    AlertDialog dialog = this.createTipDialog();
                    dialog.show();
                } catch (Exception e2) {
                }
            }
            // The 5-second continuation is queued before login starts, so it runs even if the
            // login request does not complete.
            this.runAfterDelay(5000L);
            this.startLoginFlow();
            this.maybeCheckUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bitmap bg = this.background;
        // The launch bitmap is recycled only if it exists and is not already recycled, then the
        // field is cleared.
        if (bg != null && !bg.isRecycled()) {
            bg.recycle();
            this.background = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on the splash screen so it cannot close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent i) {
        // Replacing the stored intent makes later getIntent calls see the newest intent.
        this.setIntent(i);
        super.onNewIntent(i);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring with the flag true finishes the activity, the same rule onCreate applies.
        logo.inBookCity = savedInstanceState.getBoolean("isInBookCity");
        if (logo.inBookCity) {
            this.finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isInBookCity", logo.inBookCity);
    }

    /**
     * TAG_TAB is 0 for the shelf entry position and 1 for the web one. For any other position the
     * bundle is left unchanged.
     */
    final void putShelfTab(Bundle args) {
        CloudSettingsManager manager = new CloudSettingsManager(this);
        EntryPosition entryPosition = manager.getEntryPosition();
        if (entryPosition == EntryPosition.SHELF) {
            args.putInt("TAG_TAB", 0);
        } else if (entryPosition == EntryPosition.WEB) {
            args.putInt("TAG_TAB", 1);
        }
    }
}
