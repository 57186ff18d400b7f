/*
 * Hosts several web page tabs, driven by a PageManager over a ViewPager, plus a chat input bar and
 * image crop-and-upload flows. The "jsonInfo" intent extra picks the first tab and whether to ask
 * for a book comment on exit. Pages call the WebPageHost methods to store a JavaScript callback,
 * set titles, choose an upload type and open the crop menu. The crop result is then uploaded or
 * handed back to the page as a URI. Pages hear GetInfoByTimer('ENTRY') when the input bar is set
 * up and GetInfoByTimer('OUT') when the screen is left. A broadcast receiver reloads pages after
 * uploads elsewhere.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.view.MyViewPager;
import cn.velvinor.ui.ActionDialog;
import cn.velvinor.ui.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomClientToWeb extends IydBaseActivity implements WebPageHost {

    public CustomClientToWeb() {}

    private TextView popupText;
    /**
     * Posts the runnable to handler; if handler is null the runnable is dropped.
     */
    final void runOnUi(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }
    /**
     * A non-null message shows or updates the bottom popup, which is created on first use and then
     * reused; a null message dismisses it if it is showing.
     */
    final void showPopup(String msg) {
        if (msg != null) {
            if (popupDialog == null) {
                popupDialog = new ActionDialog(this, R.layout.say_popup, R.style.FullHeightDialog, Gravity.BOTTOM);
                popupText = (TextView) popupDialog.findViewById(R.id.say_text);
            }
            popupText.setText(msg);
            if (!popupDialog.isShowing()) {
                popupDialog.show();
            }
        } else if (popupDialog != null && popupDialog.isShowing()) {
            popupDialog.dismiss();
        }
    }

    /**
     * Fixed output files for cropped images: group logo and user background under the user cover
     * directory, chat image under the chat directory.
     */
    private final String logoPath = BookManager.coverUserDir + "custom_group_logo.jpg";
    /**
     * Shared by uploadLogo and uploadBgLogo, which add the app query string with "?" or "&".
     */
    private final String logoUploadUrl = "http://s.reader.example/mobile/reader/bs/group/uploadLogo";
    private final String bgPath = BookManager.coverUserDir + "custom_user_bg.jpg";
    private final String chatPath = BookManager.coverChatDir + "chat.jpg";

    PageManager tabManager;
    HttpRequester uploadHelper;
    WindowManager.LayoutParams windowParams;
    InputMethodManager inputManager;
    /**
     * Name of the page's JavaScript function, stored by setTitle and called by insertImageUrl with
     * the chosen image.
     */
    String jsCallback;
    EditText inputEdit;
    private MyViewPager viewPager;
    private LinearLayout inputLayout;
    /**
     * Chooses both the crop output path and what happens to the result: 0 background, TYPE_LOGO
     * logo, TYPE_CHAT chat image, other values publish to the group.
     */
    private int uploadType = -1;
    FrameLayout gridLayout;
    /**
     * While true, the back key only hides the grid panel instead of leaving the screen.
     */
    boolean gridShown = false;
    /**
     * Read from jsonInfo by getPageCount for "button" screens; together with commentEnabled it
     * makes finish() start a book comment.
     */
    private boolean firstComment = false;

    private boolean commentEnabled = false;
    /**
     * The name is misleading: it only stores whether finish() may start the first-comment flow.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        commentEnabled = visible;
    }

    /**
     * The comment flow needs a "bookID" in jsonInfo; a JSON error is only logged and the activity
     * still finishes.
     */
    @Override
    public void finish() {
        if (firstComment && commentEnabled) {
            try {
                JSONObject json = new JSONObject(this.getJsonString());
                String bookId = json.getString("bookID");
                new BookReader(this, 0).comment(bookId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.finish();
    }

    /**
     * Values for uploadType; the background upload uses the literal 0 rather than a named
     * constant.
     */
    final int TYPE_DEFAULT = 100;
    final int TYPE_LOGO = 1;
    final int TYPE_NONE = -1;
    final int TYPE_CHAT = 2;

    /**
     * Sets up the input bar for the current page. A group id enables the grid menu and group send.
     * A user id hides the grid and sends private messages. Every page then gets the ENTRY script.
     */
    private void setupInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        String groupId = tabManager.getCurrentPage().getGroupId();
        String userId = tabManager.getCurrentPage().getUserId();
        // Clears any earlier upload choice so a stale type cannot pick the crop path or upload
        // target.
        setPageIndex(TYPE_NONE);
        inputLayout.setVisibility(View.VISIBLE);
        gridLayout.setVisibility(View.GONE);
        ImageButton gridBtn = (ImageButton) findViewById(R.id.togglePanel);
        gridBtn.setBackgroundResource(R.drawable.togglegrid);
        Button sendBtn = (Button) findViewById(R.id.sendMsg);
        inputEdit = (EditText) findViewById(R.id.msgText);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        sendBtn.setTextColor(getResources().getColor(R.color.text_color));
        inputEdit.setOnTouchListener(new InputPanelTouchListener(this));

        inputEdit.addTextChangedListener(new InputTextWatcher(this, sendBtn));
        if (!TextUtils.isEmpty(groupId)) {
            gridBtn.setVisibility(View.VISIBLE);
            gridView.setOnItemClickListener(new MenuItemClickListener(this));
            gridBtn.setOnClickListener(new ToggleInputPanelListener(this));
            sendBtn.setOnClickListener(new SendGroupChatListener(this, groupId));
        }
        // Runs after the group block, so if both ids are set the private send listener replaces
        // the group one and the grid button is hidden.
        if (!TextUtils.isEmpty(userId)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputEdit.getLayoutParams();
            params.leftMargin = DensityUtil.dip2px(this, 10.0F);
            gridBtn.setVisibility(View.GONE);
            sendBtn.setOnClickListener(new SendPrivateMessageListener(this, userId));
        }
        // Null pages are skipped; each other page gets GetInfoByTimer('ENTRY').
        if (tabManager != null && tabManager.getPageViews() != null) {
            for (int i = 0; i < tabManager.getPageViews().size(); i++) {
                if (tabManager.getPageViews().get(i) != null) {
                    ((HybridWebPage)tabManager.getPageViews().get(i)).loadUrl("javascript:GetInfoByTimer('ENTRY')");
                }
            }
        }
    }



    /**
     * The name is misleading: it sets useBackground, which decides whether a TYPE_CHAT crop is
     * uploaded as a background or passed to the page as an image URI.
     */
    @Override
    public void setToolbarVisible(boolean display) {
        useBackground = display;
    }
    @Override
    public void setPageIndex(int index) {
        uploadType = index;
    }

    /**
     * Reads the whole file into a buffer sized by available() and returns it as Base64 without
     * line breaks; any IOException is logged and null is returned.
     */
    public String encodeFileBase64(String imgPath){
        InputStream inputStream ;
        String content = null;
        try {
            inputStream = new FileInputStream(imgPath);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            content = FileUtils.encodeBase64(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Scripts always go to the tab at the manager's current index.
     */
    @Override
    public void runScript(String script) {
        tabManager.loadUrlAt(tabManager.getCurrentIndex(),script);
    }

    /**
     * The name is misleading: it only stores the JavaScript callback name used later by
     * insertImageUrl.
     */
    @Override
    public void setTitle(String callback) {
        jsCallback = callback;
    }
    /**
     * Shows groupName as the current page's title; an empty name or a page without a title view
     * leaves the title unchanged.
     */
    @Override
    public void setUrl(String groupName) {
        TextView titleView = tabManager.getCurrentPage().getTitleView();
        if (!TextUtils.isEmpty(groupName) && titleView != null) {
            titleView.setText(groupName);
        }
    }

    /**
     * Only a successful REQUEST_CROP result is acted on; the cropped file path comes back in
     * "outPath" and must exist. Example: uploadType 2 with useBackground false calls
     * insertImageUrl; -1 or 100 falls to publishImage.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CROP:
                if (Activity.RESULT_OK == resultCode) {
                    String cropPath = data.getStringExtra("outPath");
                    if (new File(cropPath).exists()) {
                        if (uploadType == 0) {
                            uploadToServer(cropPath);
                        } else if(uploadType == TYPE_LOGO) {
                            uploadLogo(cropPath);
                        } else if (uploadType == TYPE_CHAT && !useBackground) {
                            insertImageUrl (cropPath);
                        } else if (uploadType == TYPE_CHAT && useBackground) {
                            uploadBgLogo(cropPath);
                        } else {
                            publishImage(cropPath);
                        }
                    } else {
                        return;
                    }
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, input manager, upload helper and query string are set before onShowOtherPage,
        // which hides the input and grid panels; tabManager is still null there, so no scripts are
        // sent.
        tabList = new ArrayList();
        setContentView(R.layout.task_02);
        viewPager = (MyViewPager)findViewById(R.id.tasks_viewpager);
        inputLayout = (LinearLayout)findViewById(R.id.inputLayout);
        gridLayout = (FrameLayout)findViewById(R.id.gridLayout);
        inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        uploadHelper = new HttpRequester(this, handler);
        windowParams = getWindow().getAttributes();
        extraParams = BookApiUtils.buildQueryString(this, "");
        onShowOtherPage();
        loadingDialog = LoadingDialog.create(this, getResources().getString(R.string.not_login_netbook_loading));
        tabManager = new PageManager(this);
        // getPageCount parses jsonInfo for the starting tab, and for "button" screens sets
        // firstComment; a missing or bad extra starts at tab 0.
        int index = getPageCount();
        tabManager.onPageSelected(index);
        // The bottom bar fragment needs tabManager, so it is added only after the manager exists.
        addMenuFragment();
        registerUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        // Every live page is told OUT before teardown, and the receiver is removed before
        // super.onDestroy.
        if (tabManager != null && tabManager.getPageViews() != null) {
            for (int i = 0; i < tabManager.getPageViews().size(); i++) {
                if (tabManager.getPageViews().get(i) != null) {
                    ((HybridWebPage)tabManager.getPageViews().get(i)).loadUrl("javascript:GetInfoByTimer('OUT')");
                }
            }
        }
        unregisterUploadReceiver();
        super.onDestroy();
        // onShowOtherPage sends OUT once more and hides the panels.
        onShowOtherPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // The back key is always consumed: it first closes an open grid panel; otherwise
         // onPagesReady notifies the pages and finishes.
         if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else if (gridShown) {
            gridShown = false;
            gridLayout.setVisibility(View.GONE);
            return true;
        } else {
            onPagesReady();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Only resumes the current page when the manager holds at least one page.
         if (!tabManager.getPageViews().isEmpty()) {
            tabManager.getCurrentPage().onResume();
        }
        if (loadingDialog != null) {
            loadingDialog.startLoading(loadingDialog);
        }
        // Posting defers keyboard hiding until after the resume work already queued on the
        // handler.
        handler.post(new HideKeyboardRunnable(this));
    }
    @Override
    public void reload() {
        // Reloads the current tab and then runs its scroll() function.
        tabManager.getCurrentPage().getWebView().reload();
        tabManager.getCurrentPage().getWebView().loadUrl("javascript:scroll()");
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent,requestCode);
    }


    @Override
    public ViewPager getPager() {
        return     viewPager;
    }
    /**
     * Both menu items start cropping with REQUEST_CROP, so the result comes back through
     * onActivityResult and uploadType.
     */
    @Override
    public void onMenuFirstItem() {
        String outPath = getCropPath(uploadType);
        MgrCrop.startCropDefault(this, REQUEST_CROP, outPath, null);
    }

    @Override
    public void onMenuSecondItem() {
        String outPath = getCropPath(uploadType);
        MgrCrop.startCrop(this, REQUEST_CROP, outPath, null);
    }

    /**
     * Maps uploadType to the crop output file: 0 gives bgPath, 1 gives logoPath, 2 gives null and
     * any other value (-1, 100) gives chatPath.
     */
    private String getCropPath(int uploadType) {
        String outPath = null;
        switch (uploadType) {
            case 0:
                outPath = bgPath;
                break;
            case TYPE_LOGO:
                outPath = logoPath;
                break;
            case TYPE_CHAT:
                break;
            default:
                outPath = chatPath;
        }
        return outPath;
    }

    /**
     * Shows the uploading popup and queues a file upload (task type 12) with the image under the
     * "upload" field. The Base64 copy of the same file goes to SetLogoListener for use after the
     * upload.
     */
    private void uploadLogo(final String localPath) {
        if (ReadingJoyApp.sysInfo.getBoolean("showInfo", false)) {
        }
        showPopup(getResources().getString(R.string.uploading));
        if (logoUploadUrl != null  && !logoUploadUrl.contentEquals("")) {
            String uploadUrl = logoUploadUrl.contains("?")?logoUploadUrl+"&"+BookApiUtils.buildQueryString(this,null):logoUploadUrl+"?"+BookApiUtils.buildQueryString(this,null);
            Map<String,String> fileMap = new HashMap<>();
            fileMap.put("upload", localPath);
            String imgPath = encodeFileBase64(localPath);
            Map<String,String> args = new HashMap<>();
            DownloadManager.getInstance(this).addFileTask(12,fileMap,uploadUrl,args,new SetLogoListener(this,imgPath));
        }
    }

    /**
     * Publishing needs the current page's group id; without one it returns before the loading
     * dialog is shown.
     */
    private void publishImage(String localPath) {
        Map<String,String> fileMap = new HashMap<>();
        fileMap.put("upload", localPath);
        String groupId = tabManager.getCurrentPage().getGroupId();
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        String publishUrl = "http://s.reader.example/mobile/reader/bs/group/publishChat?type=2&group_id="+groupId+"&"+extraParams;
        loadingDialog.show();
        DownloadManager.getInstance(this).addBackgroundFileTask(12,fileMap,publishUrl, new HashMap<String, String>(), new DataLoadListener(this));
    }
    LoadingDialog loadingDialog;

    /**
     * Same rule as the base web activity: only plain or dotted identifiers such as "chat.onImage"
     * pass.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isFunctionName(String name) {
        return name != null && JS_FUNCTION_NAME.matcher(name).matches();
    }

    /**
     * Hands the page a content URI made by putting the provider authority before the local path;
     * an invalid callback name means no script runs.
     */
    private void insertImageUrl(final String localPath) {
        if (!isFunctionName(jsCallback)) {
            return;
        }
        runScript("javascript:" + jsCallback + "(" + JSONObject.quote("content://com.velvinor.reader.book706741.fileProvider" + localPath) + ")");
    }

    /**
     * Uploads to a fixed endpoint with the common parameter map for request "170"; the result goes
     * to EmptyDulListener.
     */
    private void uploadToServer(final String localPath) {
        if (ReadingJoyApp.sysInfo.getBoolean("showInfo", false)) {
        }
        showPopup(getResources().getString(R.string.uploading));
        Map<String, String> fileMap = new HashMap<>();
        fileMap.put("upload", localPath);
        String publishUrl = "http://z.reader.example/mobile/serverx/android/5.8";
        String requestString = "170";
        Map<String, String> params = BookApiUtils.buildCommonMap(requestString, "");
        DownloadManager.getInstance(this).addFileTask(12,fileMap,publishUrl,params,new EmptyDulListener (this));
    }

    /**
     * Same upload as uploadLogo, but its result goes to ShareImageListener.
     */
    private void uploadBgLogo(final String localPath) {
        showPopup(getResources().getString(R.string.uploading));
        if (logoUploadUrl != null  && !logoUploadUrl.contentEquals("")) {
            String uploadUrl = logoUploadUrl.contains("?")?logoUploadUrl+"&"+BookApiUtils.buildQueryString(this,null):logoUploadUrl+"?"+BookApiUtils.buildQueryString(this,null);
            Map<String,String> fileMap = new HashMap<>();
            fileMap.put("upload", localPath);
            String imgPath = encodeFileBase64(localPath);
            Map<String,String> args = new HashMap<>();
            DownloadManager.getInstance(this).addFileTask(12,fileMap,uploadUrl,args, new ShareImageListener(this,imgPath));
        }
    }

    /**
     * Every setting for this screen comes from the "jsonInfo" string extra of the starting intent.
     */
    @Override
    public String getJsonString() {
        return getIntent().getExtras().getString("jsonInfo");
    }

    /**
     * Hides the soft keyboard if a view has focus, tells every page OUT and finishes; the back key
     * and finish paths both come here.
     */
    @Override
    public void onPagesReady() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (tabManager != null && tabManager.getPageViews() != null) {
            for (int i = 0; i < tabManager.getPageViews().size(); i++) {
                if (tabManager.getPageViews().get(i) != null) {
                    ((HybridWebPage)tabManager.getPageViews().get(i)).loadUrl("javascript:GetInfoByTimer('OUT')");
                }
            }
        }
        finish();
    }

    @Override
    public Activity getActivity() {
        return CustomClientToWeb.this;
    }

    /**
     * Example: {"screenType":"tab","tabFocus":2} returns 2;
     * {"screenType":"button","firstComment":true} returns 0 and sets firstComment. Any parse error
     * returns 0.
     */
    @Override
    public int getPageCount() {
        int index = 0;
        try {
            JSONObject json = new JSONObject(getJsonString());
            String type = json.getString("screenType");
            if (type.contentEquals("tab")) {
                index = json.getInt("tabFocus");
            } else if (type.contentEquals("button")) {
                try {
                    firstComment = json.getBoolean("firstComment");
                } catch (Exception e) {
                    firstComment = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public void onShowFirstPage() {
        setupInput();
    }

    /**
     * Switches the window to pan mode, tells pages OUT and hides both panels; the null checks let
     * it run from onCreate before the manager exists.
     */
    @Override
    public void onShowOtherPage() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (tabManager != null && tabManager.getPageViews() != null) {
            for (int i = 0; i < tabManager.getPageViews().size(); i++) {
                if (tabManager.getPageViews().get(i) != null) {
                    ((HybridWebPage)tabManager.getPageViews().get(i)).loadUrl("javascript:GetInfoByTimer('OUT')");
                }
            }
        }
        if (inputLayout != null) {
            inputLayout.setVisibility(View.GONE);
        }
        if (gridLayout != null) {
            gridLayout.setVisibility(View.GONE);
        }
    }
    private UploadReceiver uploadReceiver;

    String extraParams;
    private TimerTask scrollTask = null;
    private Timer timer = null;

    /**
     * One daemon timer is made lazily; each call cancels the pending task and schedules a new
     * DelayedMessageTask, so only the last call within 1000 ms fires.
     */
    final void scheduleHide() {
        final long delay = 1000;
        if (timer == null) {
            timer = new Timer(true);
        }
        if (scrollTask != null) {
            scrollTask.cancel();
        }
        scrollTask = new DelayedMessageTask(this);
        timer.schedule(scrollTask, delay);
    }

    private void addMenuFragment() {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the whole content area with the bottom bar fragment under the tag
        // "WebExcerptMenu".
        transaction.replace(android.R.id.content, new BottomBarFragment(this, tabManager),"WebExcerptMenu");
        transaction.commit();
    }

    //注册更新页面的receiver
    private void registerUploadReceiver() {
        uploadReceiver = new UploadReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action reach UploadReceiver.
        filter.addAction("android.intent.action.upload_success");
        registerReceiver(uploadReceiver, filter);
    }
    //注销更新页面的receiver
    private void unregisterUploadReceiver(){
        // The null check and reset make a second unregister a no-op.
        if(uploadReceiver!=null){
            unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
    }

    /**
     * Request code linking the crop activity started from the menu items to onActivityResult.
     */
    final int REQUEST_CROP = 1021;
    private ArrayList tabList;
    /**
     * Set through setToolbarVisible; only affects where a TYPE_CHAT crop result goes.
     */
    private boolean useBackground = false;
    /**
     * Created at construction, so runOnUi, HttpRequester and onResume already have a handler.
     */
    Handler handler = new CustomClientHandler(this);
    ActionDialog popupDialog = null;

}
