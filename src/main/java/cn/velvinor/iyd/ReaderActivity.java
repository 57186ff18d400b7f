package cn.velvinor.iyd;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.endpage.EndPageFragment;
import cn.velvinor.endpage.EndPageFragment2;
import cn.velvinor.iyd.menu.ReaderMenu;
import cn.velvinor.iyd.menu.ReaderMenuFragment;
import cn.velvinor.ui.ActionDialog;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.reader.book706741.R;

/**
 * 本地书阅读界面：在 BookView 中打开 txt/epub/umd 书籍，管理阅读菜单、笔记、书末页和付费章节的下载。
 */
public class ReaderActivity extends IydBaseActivity {

    /** 电量百分比，由电量广播更新，页脚的电池图标按它绘制。 */
    public static int batteryLevel = 100;

    public BookView bookView;
    public String bookId;
    public String chapterId;
    public int workDir;
    public View bookEndLayout;
    private String filePath;
    private TextView titleView;
    private View nightButton;
    private View helpLayout;

    /** 亮屏定时：0 跟随系统，1 十分钟，2 三十分钟。 */
    private int lightTimerType;
    private final Handler idleHandler = new Handler();
    private final Runnable screenOffTask = new Runnable() {
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    private final BatteryLevelReceiver batteryReceiver = new BatteryLevelReceiver(this);
    private final BackgroundSubscribeReceiver subscribeReceiver = new BackgroundSubscribeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader);

        Intent intent = getIntent();
        Uri data = intent.getData();
        filePath = data != null ? data.getPath() : null;
        bookId = intent.getStringExtra("bookId");
        chapterId = intent.getStringExtra("chapterid");
        workDir = intent.getIntExtra("work_dir", 0);

        bookView = (BookView) findViewById(R.id.reader);
        titleView = (TextView) findViewById(R.id.app_title);
        nightButton = findViewById(R.id.reader_night_button);
        bookEndLayout = findViewById(R.id.reader_book_end);
        helpLayout = findViewById(R.id.epub_help_layout);
        findViewById(R.id.reader_book_end_close).setOnClickListener(new ReaderHideClickListener(this));
        ((CheckBox) findViewById(R.id.epub_help_isRecommend))
                .setOnCheckedChangeListener(new ReaderCheckChangeListener(this));
        helpLayout.setOnClickListener(new ReaderHelpHideListener(helpLayout));
        bookView.setOnClickListener(new ReaderViewClickListener(this));
        bookView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // 长按进入划线模式，样式取菜单里保存的笔记样式
                BookView.animState = ReaderPrefs.getDefaultPageMode();
                return true;
            }
        });

        bookView.setCallback(new ReaderCallbacks(this));
        if (filePath != null) {
            bookView.setBookPosition(filePath, chapterId);
        }
        setAutoOffMinutes(ReaderPrefs.getLightTimerType());

        IntentFilter filter = new IntentFilter("action.cn.iyd.cmChapter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(subscribeReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(subscribeReceiver, filter);
        }
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        idleHandler.removeCallbacks(screenOffTask);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(subscribeReceiver);
        if (bookId != null) {
            fragmentCache.remove(bookId);
        }
        super.onDestroy();
    }

    public BookView getBookView() {
        return bookView;
    }

    public String getFilePath() {
        return filePath;
    }

    public void logDebug(String msg) {
        Log.d("ReaderActivity", msg);
    }

    /** 设置亮屏定时并重新计时。 */
    public void setAutoOffMinutes(int type) {
        lightTimerType = type;
        refreshIdleTimer();
    }

    /** 用户有操作时调用：按亮屏定时保持屏幕常亮，到时后交还系统。 */
    public void refreshIdleTimer() {
        idleHandler.removeCallbacks(screenOffTask);
        if (lightTimerType == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        idleHandler.postDelayed(screenOffTask, (lightTimerType == 1 ? 10 : 30) * 60 * 1000L);
    }

    /** -1 跟随传感器，0 横屏，1 竖屏。 */
    public void setOrientationLock(int orientation) {
        ReaderPrefs.setRotateMode(orientation);
        setRequestedOrientation(orientation);
    }

    /** 打开或关闭阅读菜单。 */
    public void toggleReaderMenu() {
        Fragment menu = findFragmentByTag("TxtReaderMenu");
        if (menu != null) {
            getSupportFragmentManager().popBackStack();
        } else {
            Bundle args = new Bundle();
            args.putInt("work_dir", workDir);
            replaceFragment(ReaderMenuFragment.class, "TxtReaderMenu", true, args);
        }
    }

    /** 第一次使用时显示操作帮助。 */
    public void showHelpOverlay() {
        if (ReaderPrefs.isNeedShowEpubHelp()) {
            helpLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateTopTextColors() {
        if (titleView != null) {
            titleView.setTextColor(AppPaths.textColor);
        }
    }

    public void updateNightButton() {
        if (nightButton != null) {
            nightButton.setSelected(ReaderPrefs.getDayNightMode(this) == 1);
        }
    }

    /** 把当前位置存为书签，返回书签 id，失败返回 -1。 */
    public int addCurrentBookmark() {
        if (bookView == null || bookView.pageEngine == null || bookView.callback == null) {
            return -1;
        }
        Annotation annotation = bookView.pageEngine.currentAnnotation();
        if (annotation == null) {
            return -1;
        }
        return bookView.callback.saveBookmark(annotation);
    }

    public void shareNote(int noteId) {
        new ReaderMenu(this, noteId).shareNote(noteId);
    }

    public void showNoteEditDialog() {
        ActionDialog dialog = new ActionDialog(this, R.layout.normal_dialog, R.style.DownloadDialogTheme);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(R.string.reader_menu_note);
        dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        EditText input = (EditText) dialog.findViewById(R.id.dialog_content);
        input.setVisibility(View.VISIBLE);
        Button positive = (Button) dialog.findViewById(R.id.positive);
        positive.setText(R.string.dialog_ok);
        positive.setOnClickListener(new ReaderNoteSaveClickListener(this, input, dialog));
        dialog.findViewById(R.id.negative).setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.show();
    }

    public void showNoteErrorDialog() {
        ActionDialog dialog = new ActionDialog(this, R.layout.normal_dialog, R.style.DownloadDialogTheme);
        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.reader_menu_note);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.reader_note_failed);
        dialog.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        dialog.findViewById(R.id.positive).setOnClickListener(new DismissDialogListener(this, dialog));
        dialog.findViewById(R.id.negative).setOnClickListener(new DismissDialogSecondListener(this, dialog));
        dialog.show();
    }

    /** 读到书末：显示书末页。 */
    public void showEndPageIfNeeded() {
        if (bookId != null && bookId.length() > 0 && findFragmentByTag(EndPageFragment.class.getName()) == null) {
            Bundle data = new Bundle();
            data.putString("bookid", bookId);
            data.putInt("work_dir", workDir);
            replaceFragment(EndPageFragment.class, EndPageFragment.class.getName(), true, data);
        }
    }

    /** 书已完结或连载到最新：显示书末推荐页。 */
    public void showObleTecEnd() {
        if (bookId != null && bookId.length() > 0) {
            Bundle args = new Bundle();
            args.putString("bookid", bookId);
            args.putInt("work_dir", workDir);
            replaceFragment(EndPageFragment2.class, EndPageFragment2.class.getName(), true, args);
        }
    }

    /** 下载当前章节，完成后重新打开。 */
    public void downloadCurrentChapter() {
        fragmentCache.put(bookId, new DownloadStatusListener(this));
        showProgressDialog(bookId);
        startCmBookDownload(bookId, bookView != null ? bookView.chapterId : chapterId, true);
    }

    /** 在后台预先下载下一章。 */
    public void downloadNextCmChapter() {
        fragmentCache.put(bookId, new NextChapterDownloadListener(this));
        startCmBookDownload(bookId, bookView != null ? bookView.chapterId : chapterId, false);
    }

    public void startCmBookDownload(String bookId, String chapterId) {
        startCmBookDownload(bookId, chapterId, true);
    }

    private void startCmBookDownload(String bookId, String chapterId, boolean currentChapter) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("chapterId", chapterId);
        bundle.putBoolean("isDownloadAllChapter", false);
        bundle.putBoolean("isDownloadCurChapter", currentChapter);
        bundle.putInt("work_dir", workDir);
        Intent service = new Intent(this, CMBookDownloadService.class);
        service.putExtras(bundle);
        startService(service);
    }

    /** 订购了章节（章节订购广播）：在后台下载下一章。 */
    public void subscribeInBackground(Intent intent) {
        downloadNextCmChapter();
    }

    public void sendSubscribeBroadcast() {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("action.cn.iyd.cmSubscribe");
        sendBroadcast(intent);
    }
}
