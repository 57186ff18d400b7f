/*
 * Lets the user send a book's notes and bookmarks to an email address. onCreateView fills the
 * address field from the saved "bookcityEmailInfo" value and attaches the focus, export and
 * dismiss listeners. startExport hands the serialized "noteLists" list to an ExportThread.
 * exportNotes posts an upload form with request code 22 through netRequest. Its replies, and
 * CloudSyncManager's updates once syncCloud runs, go to the ExportHandler in handler.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.ui.BookmarkOrEdit;
import cn.velvinor.webreader.ui.NoteEdit;
import cn.velvinor.webreader.ui.NoteHtmlUtils;
import cn.velvinor.webreader.ui.NoteSyncManager;

import java.util.ArrayList;
import java.util.Iterator;

public class EmailNoteFragment extends BaseFragment {
    private FrameLayout bottomLayout;
    private FrameLayout exportLayout;
    private TextView titleView;
    private LinearLayout rootLayout;

    private HttpRequester netRequest;
    LoadingDialog loadingDialog;

    private String bookId;

    NoteSyncManager noteExporter = null;

    /**
     * Shared by netRequest and, after syncCloud, by CloudSyncManager as its UI handler.
     */
    final Handler handler = new ExportHandler(this);

    public void log(String msg) {

    }

    /**
     * 跟服务器交互
     */
    void exportNotes(String bookId, ArrayList<BookmarkOrEdit> bNelists) {
        // Bookmarks are collected as objects in hashSet, while notes contribute only their server
        // id to a comma-separated text.
        Iterator<BookmarkOrEdit> it = bNelists.iterator();
        ArrayList hashSet = new ArrayList();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            BookmarkOrEdit bmOe = it.next();
            if (bmOe.isEdit) {
                // A note with a non-empty cloudPath already carries its serverId; otherwise the
                // stored note is read again by rowId to get one.
                String note = bmOe.noteEdit.cloudPath;
                // If the queried note is not found, edit1 is null and the note is skipped.
                if (note != null && !note.equals("")) {
                    sb.append("," + bmOe.noteEdit.serverId);
                } else {
                    NoteEdit edit1 = NoteHtmlUtils.queryNoteById(String.valueOf(bmOe.noteEdit.rowId));
                    if (edit1 != null) {
                        log("export note--" + edit1.toString());
                        sb.append("," + edit1.serverId);
                    }
                }
                String flag = bmOe.noteEdit.isUpload;
            } else {
                hashSet.add(bmOe.bookmark);
            }
        }

        // Each id was appended with a leading comma, so the first character is dropped: ids 7 and
        // 9 turn ",7,9" into "7,9". The check keeps deleteCharAt off an empty builder, where it
        // would throw.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.deleteCharAt(0);
        }

        log("---sb---" + sb.toString());

        netRequest.request("http://api.bookservice.example/mobile/serverx/android/5.8", noteExporter.buildUploadForm(hashSet, sb, bookId), 22);
    }

    /**
     * 邮箱是否有效
     */
    final boolean isValidEmail(String mail) {
        return mail.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * 判断邮箱是否改变
     */
    final boolean emailChanged() {
        // Compares the saved address (empty when none was saved) with the field's current text and
        // returns true when they differ.
        return !ReadingJoyApp.sysInfo.getString("bookcityEmailInfo", "")
                .equals(emailEdit.getText().toString());
    }

    private Button sendButton;
    EditText emailEdit;

    /**
     * The bundle must hold the list under "noteLists"; the export then runs on a newly started
     * ExportThread rather than the calling thread.
     */
    public void startExport(Bundle bundle, String bookId) {
        ArrayList<BookmarkOrEdit> hashsetlists = (ArrayList<BookmarkOrEdit>) bundle
                .getSerializable("noteLists");
        new ExportThread(this, bookId, hashsetlists).start();
    }

    public void syncCloud() {
        // Without a network only a toast is shown. A sync already in progress is left alone.
        // Otherwise handler becomes the UI handler before startSync is called.
        if (!BookManager.isAvailable()) {
            CustomToast.makeTextFromRes(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
            return;
        } else {

            if (CloudSyncManager.getInstanceFromApp().isSyncing()) {
                log("正在all同步中");
            } else {
                log("开始all同步...");
                if (handler != null) {
                    CloudSyncManager.getInstanceFromApp().setUiHandler(handler);
                }
                CloudSyncManager.getInstanceFromApp().startSync();
            }
        }
    }


    public void showToast(String text) {
        CustomToast.makeText(text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getString("bookid");
        }

        loadingDialog = LoadingDialog.create(activity, "导出中，请稍候...");
        netRequest = new HttpRequester(activity, handler);
        noteExporter = new NoteSyncManager(getHostActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.email_note, container, false);

        sendButton = (Button) layout.findViewById(R.id.export_Button00);
        emailEdit = (EditText) layout.findViewById(R.id.export_Editsearch);
        exportLayout = (FrameLayout) layout.findViewById(R.id.close_layout);
        bottomLayout = (FrameLayout) layout.findViewById(R.id.title_layout);
        titleView = (TextView) layout.findViewById(R.id.title_textview);
        rootLayout = (LinearLayout) layout.findViewById(R.id.bottom_menu_linearlayout);
        rootLayout.setBackgroundColor(getHostActivity().getResources().getColor(R.color.theme_bg_pop));
        bottomLayout.setBackgroundResource(R.drawable.toc_empty_hint_bg);
        titleView.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
        exportLayout.setBackgroundResource(R.drawable.bottom_bar_bg);
        emailEdit.setTextColor(0xFFbbbbbb);
        emailEdit.setOnFocusChangeListener(new EmailFocusListener(this));
        sendButton.setOnClickListener(new EmailExportClickListener(this));
        exportLayout.setOnClickListener(new DismissClickListener(this));

        String email = ReadingJoyApp.sysInfo.getString("bookcityEmailInfo", "");
        if (!(TextUtils.isEmpty(email))) {
            emailEdit.setText(email);
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume calls startLoading on the dialog built in onCreate.
        if (loadingDialog != null) {
            loadingDialog.startLoading(loadingDialog);
        }
    }
}
