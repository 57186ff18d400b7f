/*
 * Shows a book's reading notes in a WebView page, lets the user edit the page, and turns its HTML
 * body into a zipped snapshot for upload or sharing. onViewCreated creates the WebViewMgr and then
 * loads the notes page. The page asks for data through getDetailedNotes, and callJsReturn sends
 * the answer back through the JavaScript bridge. The export and share buttons ask the page to save
 * its body. saveBody then uses the shared flags sharing, editing and generatingPic to choose
 * between opening the reader with the HTML and writing, zipping and uploading the note. The
 * onPicture* callbacks reset those flags when the work ends.
 */
package cn.velvinor.ui.member.toc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.BookNoteEditDao;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.webreader.menu.Brightness;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.ui.ShareFragment;
import cn.velvinor.webreader.ui.StatisticsReporter;

import com.picture.tool.core.PictureGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that hosts the note page, handles its bottom-bar buttons and exchanges note JSON and
 * HTML with the page's JavaScript.
 */
public class NoteWebPage extends BaseFragment implements View.OnClickListener {

    boolean fromBookCity;

    boolean isEditNote;

    /**
     * Set while a share is waiting for the page body; saveBody and the onPicture* callbacks read
     * it to choose the share path over the export path.
     */
    private boolean sharing = false;

    /**
     * Mirrors whether the page shows chapter names; the value is persisted under chapterPrefKey so
     * it survives reopening the page.
     */
    private boolean chapterNameVisible = true;
    private String chapterPrefKey = "noteShowCapter";

    /**
     * True between startEdit and saveEdit; the export, share and back buttons check it so that
     * pending edits are saved or prompted for first.
     */
    boolean editing = false;
    
    public static boolean autoSave = false;

    boolean pendingFlag = false;

    String editHtmlPath;

    String sharePicUrl;
    String bookId;
    
    /**
     * Message codes sent to handler; saveBody sends START before writing files and INIT when there
     * is nothing to write or the write fails.
     */
    private final int INIT = 0;
    private final int START = 1;
    private final int SUCCESS = 2;
    private final int FAILURE = 3;
    
    
    WebView webView;
    String bookName;
    /**
     * Guards export and share so that only one picture job runs at a time; it is set in
     * onPictureStart and cleared on every failure or completion path.
     */
    boolean generatingPic = false;
    
    private LinearLayout toolbarLayout;
    private TextView titleText;
    
    FrameLayout menuFrame;
    private FrameLayout buttonFrame;
    private ImageView loadingIcon;
    private ImageView backIcon;
    
    private FrameLayout progressFrame;
    private TextView hintView;
    private FrameLayout contentFrame;
    LinearLayout bottomBar;
    
    private TextView editButton;
    private TextView chapterToggle;
    private TextView exportButton;
    private TextView sharePicButton;
    private TextView createTimeView;
    private TextView modifyTimeView;
    
    RelativeLayout loadingLayout;
    private WebViewMgr webViewMgr;
    private String createTime;
    private String lastModifyTime;
    private LoadingDialog loadingDialog;
    float textSize;
    int editNoteId;
    /**
     * Screen height in pixels read from the application resources when the fragment is
     * constructed; observeLayout only logs it.
     */
    int height = ReadingJoyApp.getInstance().getResources().getDisplayMetrics().heightPixels;
    /** Y of the last touch down in the lower part of the page. */
    float touchDownY;
    static boolean keyboardShown;
    Handler handler = new TocScrollHandler(this);
    
    /**
     * Maps a point size onto WebView text scaling. Below API 14 it picks a bucket, e.g. 10pt falls
     * in the 11.25 bucket and gives SMALLER. From API 14 it zooms by the ratio to the default
     * fixed font size, e.g. 20pt with a default of 16 gives zoom 125.
     */
    public void applyTextSize(float pt){
    	if(Build.VERSION.SDK_INT < 14){
    		if(pt <= 8){
    			this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
    		}else if(pt <= 11.25f){
    			this.webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
    		}else if(pt <= 14.5f){
    			this.webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
    		}else if(pt <= 18.75f){
    			this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
    		}else{
    			this.webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
    		}
    	}else{
    		// Integer cast truncates, so 15pt over 16 gives 93 rather than 93.75.
    		float percent = pt/this.webView.getSettings().getDefaultFixedFontSize();
    		this.webView.getSettings().setTextZoom((int)(100f*percent));
    	}
    }
    
    
	public NoteWebPage() {
		super();
	}
	
    /**
     * Removes a note's body file, its snapshot picture directory and the note folder; each step is
     * skipped when the path does not exist.
     */
    final void deleteFiles(String bodyPath, String snapPicPath, String noteFoloder){
    	File body = new File(bodyPath);
		if (body.exists()) {
			body.delete();
		}
		
		// 快照图片
		File snapPicDir = new File(snapPicPath);
		if (snapPicDir.exists()) {
			snapPicDir.delete();
		}
		
		File noteDir = new File(noteFoloder);
		if (noteDir.exists()) {
			File[] fileNames = noteDir.listFiles();
			// listFiles returns null when the path is not a readable directory; the folder is then
			// deleted directly without emptying it first.
			if(fileNames == null){
				noteDir.delete();
			}else{
				// A directory must be emptied before File.delete can remove it, so the children
				// are deleted first.
				for(File file: fileNames){
					file.delete();
				}
				noteDir.delete();
			}
		}
	}
    
	/**
	 * Hands the upload to RequestNoteRunnable on the UI thread. If the fragment has no activity,
	 * nothing is posted and the zip stays on disk.
	 */
	private void uploadFile(final String bodyPath, final String snapPicPath, final String localFilePath, final Map params, final String catUrl,
            final Map catHeader) {
        if (activity != null) {
            activity.runOnUiThread(new RequestNoteRunnable(this, params, catUrl, catHeader, localFilePath, bodyPath, snapPicPath));
        }
    }
	
	/**
	 * Opens ShareFragment for the already generated picture URL, passing it as both icon and
	 * spread URL. The subject depends on whether an existing note snapshot is being edited.
	 */
	private void openShareUi() {

        if (getActivity() == null) {
            return;
        }
        // Stores the URL in sysInfo so that the latest share picture is kept outside this fragment
        // instance.
        ReadingJoyApp.sysInfo.putString("sharePicUrl", sharePicUrl);
        // Clears the pending-share flag before navigating so that a later body save goes down the
        // export path again.
        sharing = false;
        Bundle args = new Bundle();

        args.putString("msg", "#阅读笔记#摘自#" + bookName + "#@书香小站");
        args.putString("id", bookId);
        String type = "icon";
        args.putString("bookName", bookName);
        args.putString(type, sharePicUrl);
        args.putString("spreadUrl", sharePicUrl);
        args.putBoolean("isbookcity", fromBookCity);

        if (isEditNote) {
            args.putString("subject", "book_note_snapshot");
        } else {
            args.putString("subject", "book_note");
        }

        activity.replaceFragment(ShareFragment.class, ShareFragment.class.getName(),
                true, args);
    
	}
	
	private boolean isFromBookCity(){
		return true;
	}

	/**
	 * Finds all views, then sets the initial visibility: menu and bottom bar shown, progress, hint
	 * and time labels hidden.
	 */
	private void bindViews(final View view) {
		toolbarLayout = (LinearLayout) view.findViewById(R.id.om_toolbar_layout);
		webView = (WebView) view.findViewById(R.id.web_view);
		buttonFrame = (FrameLayout) view.findViewById(R.id.fl_fan_btn);
		progressFrame = (FrameLayout) view.findViewById(R.id.progress);
		hintView = (TextView) view.findViewById(R.id.hint);
		contentFrame = (FrameLayout) view.findViewById(R.id.content_frame);
		titleText = (TextView) view.findViewById(R.id.bt_title);
		menuFrame = (FrameLayout) view.findViewById(R.id.menu_frame);
		
		bottomBar = (LinearLayout) view.findViewById(R.id.tv_edit_note_container);
		
		
		contentFrame.setBackgroundResource(R.drawable.paper_bg);
		editButton = (TextView) view.findViewById(R.id.tv_edit);
		chapterToggle = (TextView) view.findViewById(R.id.tv_chapter_display);
		exportButton = (TextView) view.findViewById(R.id.tv_export_note);
		sharePicButton = (TextView) view.findViewById(R.id.tv_share_note);
		backIcon = (ImageView) view.findViewById(R.id.iv_back_icon);
		
		createTimeView = (TextView) view.findViewById(R.id.tv_create_time);
		modifyTimeView = (TextView) view.findViewById(R.id.tv_modify_time);
		
		loadingIcon = (ImageView) view.findViewById(R.id.loading_indicator_iv);
		loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
		
		// 0xffffff has a zero alpha byte, so the WebView is fully transparent and the paper
		// background of contentFrame shows through.
		webView.setBackgroundColor(0xffffff);
		
		titleText.setText("阅读笔记");

		menuFrame.setVisibility(View.VISIBLE);
		
		bottomBar.setVisibility(View.VISIBLE);
		progressFrame.setVisibility(View.GONE);
		hintView.setVisibility(View.GONE);
		createTimeView.setVisibility(View.GONE);
		modifyTimeView.setVisibility(View.GONE);
		
		
		// Editing is not offered below API 14, so the edit button and its divider are hidden
		// there.
		if(Build.VERSION.SDK_INT < 14){
			editButton.setVisibility(View.GONE);
			view.findViewById(R.id.divide_line1).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the button background. StateListDrawable uses the first state set that matches, so
	 * pressed, focused, disabled and selected must come before the empty set, which is the
	 * catch-all normal look.
	 */
	private StateListDrawable createButtonBackground(){
		
		StateListDrawable sld = new StateListDrawable();
		Drawable normal = getActivity().getResources().getDrawable(R.drawable.mask);
		Drawable pressed = getActivity().getResources().getDrawable(R.drawable.popupmenu);
		Drawable unable = getActivity().getResources().getDrawable(R.drawable.popupmenu);
		sld.addState(new int[]{ android.R.attr.state_pressed }, pressed );
		sld.addState(new int[]{ android.R.attr.state_focused }, unable );
		sld.addState(new int[]{ -android.R.attr.state_enabled }, unable );
		sld.addState(new int[]{ android.R.attr.state_selected }, unable );
		sld.addState(new int[]{  }, normal );
		return sld;
		
	}
	
	/**
	 * Must run before connect, which loads pages through webViewMgr.
	 */
	private void initWebView() {
	    
	    webViewMgr = new WebViewMgr(webView, new WebNoteListener(this));
    
	}
	
	final void showWebView(){
		webView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
	}
	
	final void hideWebView(){
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Chooses the page to load: the stored HTML file when editing a note, otherwise the bundled
	 * asset when the configured URL contains the given marker or the reader module has no
	 * notes.html, otherwise the configured URL. It then starts the loading spinner, which
	 * showWebView hides.
	 */
	private void connect(){
	    
	    // The dialog is created here but not shown; onPictureStart replaces it when a share
	    // starts.
	    loadingDialog = LoadingDialog.create(activity, "载入中，请稍候...");
	    
		String realPath = BookManager.notesPageUrl;
		if(isEditNote){
			webViewMgr.loadUrl("file:///" + editHtmlPath);
		}else{
			if(realPath.contains("com.velvinor.reader.book706741") || new File(BookManager.readerModuleDir + "notes.html").exists() == false){
			    webViewMgr.loadUrl("file:///android_asset/webreader/note/notes.html");
			}else{
			    webViewMgr.loadUrl(realPath);
			}
		}
		loadingLayout.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.loading_indicator_rotate);
        // A linear interpolator keeps the rotation at constant speed instead of easing at each
        // turn.
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        loadingIcon.setAnimation(anim);
	}
	
	public void logInfo(String newInfo) {
		Log.i("NoteLayout", newInfo);
	}
	
	/**
	 * Reads the saved preference, with visible as the default, and replays it into the page. Both
	 * branches also write the value back to sysInfo.
	 */
	final void restoreChapterState(){
		chapterNameVisible = ReadingJoyApp.sysInfo.getBoolean(chapterPrefKey, true);
		if(chapterNameVisible == true){
		    showChapterName();
		}else{
		    hideChapterName();
		}
	}
	
	// 获取全部笔记数据
	final void getDetailedNotes(String callbackId) {
		Log.e("MemberNote", "会员笔记  getDetailedNotes  被调用~~~~~~~~");
		JSONObject dataJson = new JSONObject();
		JSONArray detailedNotes = new JSONArray();
		try {
			// queryAllNotes also sets createTime and lastModifyTime, so it must run before those
			// fields are put into dataJson.
			List noteList = queryAllNotes();
			if (noteList != null && noteList.size() != 0) {
				dataJson.put("bookname", ((ReadingNote) noteList.get(0))
						.getBookName());
				dataJson.put("create_time", createTime);
				dataJson.put("last_modify_time", lastModifyTime);
				List chapterIdList = new ArrayList();
				// 获取章节
				for (Object item : noteList) {
					ReadingNote temp = (ReadingNote) item;
					// Collects distinct chapter ids in order of first appearance, e.g. notes in
					// chapters c1, c2, c1, c3 give c1, c2, c3.
					if (chapterIdList.size() == 0) {
						chapterIdList.add(temp.getChapterId());
					} else {
						// index of the last id before a match; size - 1 when the id is new
						int count = -1;
						for (int i = 0; i < chapterIdList.size()
								&& !((String) chapterIdList.get(i)).equals(temp.getChapterId()); i++) {
							count = i;
						}
						// For a repeated id the loop stops early with count below size - 1, e.g.
						// an id matching index 0 leaves count at -1, so it is not added again.
						if (count == chapterIdList.size() - 1) {
							chapterIdList.add(temp.getChapterId());
						}
					}
				}
				for (int i = 0; i < chapterIdList.size(); i++) {
					List tempList = queryChapterNotes((String) chapterIdList
							.get(i));
					JSONArray notes = new JSONArray();
					for (int j = 0; j < tempList.size(); j++) {
						JSONObject tempJson = new JSONObject();
						tempJson.put("content",
								((ReadingNote) tempList.get(j)).getContent());
						tempJson.put("annotation",
								((ReadingNote) tempList.get(j)).note);
						tempJson.put("create_time",
								((ReadingNote) tempList.get(j)).createTime);
						tempJson.put("operateid",
								((ReadingNote) tempList.get(j)).operateId);
						notes.put(tempJson);
					}
					JSONObject chapter = new JSONObject();
					chapter.put("notes", notes);
					chapter.put("chapter_name",
							((ReadingNote) tempList.get(0)).getChapterName());
					detailedNotes.put(chapter);
				}
				dataJson.put("detailed_notes", detailedNotes);
			}
			// The encoded string is returned with isInt false, so the page receives it quoted as a
			// string argument.
			String strJson = FileUtils.encode(dataJson.toString(), 2);
			callJsReturn(callbackId, strJson, false);
		} catch (Exception e) {
			Log.e("MemberNote", "会员笔记  getDetailedNotes  JSON Exception");
			e.printStackTrace();
		}
	}
	
	// 写入body.html
	final void saveBody(JSONObject param) throws IOException {
		String encodedBody = param.optString("data");

		if (encodedBody == null) {
			handler.sendEmptyMessage(INIT);
		} else {
			String bodyContent = FileUtils.decode(encodedBody);
			if (sharing) {
				sharing = false;
				Bundle data = new Bundle();

				data.putString("msg", "#阅读笔记#摘自#" + bookName + "#@书香小站");
				data.putString("id", bookId);
				data.putString("bookName", bookName);
				data.putString("body", bodyContent);
				data.putBoolean("isbookcity", fromBookCity);

				if (isEditNote) {
					data.putString("subject", "book_note_snapshot");
				} else {
					data.putString("subject", "book_note");
				}
				activity.runOnUiThread(new OpenReaderRunnable(this, data));
				
			} else {
				// 以时间命名笔记
				handler.sendEmptyMessage(START);
				long noteTime = System.currentTimeMillis();
				String noteName;
				if(fromBookCity){
					// Book-city notes prefix the timestamp with bookId, e.g. book 42 at time 1000
					// gives 421000.
					noteName = bookId + noteTime;
				}else{
					noteName = "" + noteTime;
				}
				
				String bodyFileName = BookManager.noteDir + noteName + ".html";
				String snapshotPicPath = BookManager.noteDir + bookId;
				File picsFolder = new File(snapshotPicPath);
				// Finds each src attribute; the group includes the closing quote, bracket or
				// whitespace, which the substring below strips.
				Matcher imgMatcher = Pattern.compile(
						"src\\s*=\\s*\"?(.*?)(\"|>|\\s+)")
						.matcher(bodyContent);

				if (!picsFolder.exists()) {
					picsFolder.mkdirs();
				}
				// 图片
				int imgSave = 0;

				// 保存图片
				while (imgMatcher.find()) {
					String imgSrc = imgMatcher.group();
					// For src="img/a.png" the match is 18 characters and substring(5, 17) leaves
					// img/a.png.
					imgSrc = imgSrc.substring("src=\"".length(),
							imgSrc.length() - 1);
					File imgFile = new File(BookManager.readerModuleDir + imgSrc);
					String imgName = BookManager.noteDir + imgSrc;
					// An image is copied only when its source resolves inside readerModuleDir and
					// its target resolves inside noteDir, so a src containing .. cannot read or
					// write outside those folders.
					if(imgFile.exists() && isWithinDir(BookManager.readerModuleDir, imgFile)
							&& isWithinDir(BookManager.noteDir, new File(imgName))){
						if (FileUtils.copyStream(new FileInputStream(imgFile),
								imgName, false)) {
							// Records that at least one image was copied, so that the snapshot
							// folder is added to the zip.
							imgSave = 1;
						}
					}
				}

				if (FileUtils.writeToFile(bodyContent, bodyFileName, false)) {
					String localFilePath = BookManager.noteDir + noteName + ".zip";
					ArrayList srcFiles = new ArrayList();
					
					if (imgSave != 0) {
						srcFiles.add(new File(snapshotPicPath));
					}
					srcFiles.add(new File(bodyFileName));
					
					File zipFile = new File(localFilePath);
					FileUtils.zipFiles(srcFiles, zipFile);
					
					// The zip result is checked through file existence, and a missing zip is
					// reported the same way as a failed picture.
					if (!zipFile.exists()) {
						onPictureFailed();
					} else {
						// 笔记提交到服务器
						Map params = new HashMap();
						params.put("data", localFilePath);
						Map header = new HashMap(BookApiUtils.buildTagMap(""));// 笔记快照 标签
						header.put("book_id", bookId);
						header.put("book_name", bookName);
						// is_local is the string "true" exactly when the note is not from the book
						// city.
						header.put("is_local", String.valueOf(fromBookCity ? false : true));

						uploadFile(bodyFileName, snapshotPicPath, localFilePath, params,
								"http://notes.example/mobile/reader/bs/note/snapshot/pic", header);
					}
				} else {
					handler.sendEmptyMessage(INIT);
				}
			}
		}
	}
	
	/**
	 * Compares canonical paths, which resolves .. and symlinks. The separator suffix keeps a
	 * sibling such as /data/notes2 from matching the base /data/notes, while the base itself still
	 * counts as inside.
	 */
	private static boolean isWithinDir(String baseDir, File file) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
	
	/**
	 * Collects every note row for one chapter of bookId into ReadingNote objects; exceptions are
	 * printed and the rows read so far are returned.
	 */
	private List queryChapterNotes(String chapterId) {
		List dataList = new ArrayList();
		Cursor cur = null;
		try {
			cur = NoteManager3.getInstance().queryNotesByChapter(
					String.valueOf(bookId), chapterId);
			if (cur != null) {
				do {
					dataList.add(readNote(cur));
				} while (cur.moveToNext());
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Reads all notes of bookId. As side effects it records the first row's localcreatetime as
	 * createTime and the last row's as lastModifyTime.
	 */
	private List queryAllNotes() {

		List dataList = new ArrayList();
		Cursor cur = null;
		try {
			cur = NoteManager3.getInstance().queryNotesByBook(
					String.valueOf(bookId));
			if (cur != null) {
				if (cur.moveToFirst()) {
					createTime = cur.getString(cur
							.getColumnIndex("localcreatetime"));
				}
				if (cur.moveToLast()) {
					lastModifyTime = cur.getString(cur
							.getColumnIndex("localcreatetime"));
				}
				// moveToLast left the cursor at the end, so it is rewound before the do-while
				// reads each row.
				cur.moveToFirst();
				do {
					dataList.add(readNote(cur));
				} while (cur.moveToNext());
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return dataList;
	}
	
	/**
	 * Stamps the note with the given edit time and sets isUpload to 2 for the row whose _id
	 * matches, returning the result of updateBookNote.
	 */
	final int markNoteUpdated(String noteId, long time) {
		ContentValues cv = new ContentValues();
		cv.put("eidtDate",time);
		cv.put("isUpload","2");
		return BookNoteEditDao.getInstance().updateBookNote(cv, " _id = ?", new String[]{noteId});
	}
	
	/**
	 * Switches the page into edit mode and turns the button into a save button; focus is requested
	 * first so the page can take input.
	 */
	private void startEdit() {
		webView.requestFocus();
		webView.loadUrl("javascript:edit('true')");
		CustomToast.makeText("点击，开始编辑", Toast.LENGTH_SHORT).show();
		editButton.setText("保存");
		editing = true;
	}
	
	/**
	 * Leaves edit mode and asks the page to save its HTML, in that order, then restores the button
	 * label.
	 */
	final void saveEdit() {
		webView.loadUrl("javascript:edit('false')");
		webView.loadUrl("javascript:saveHtmlFile()");
		editButton.setText("编辑");
		editing = false;
	}
	
	public void showChapterName(){
		chapterToggle.setText("隐藏章节名");
		webView.loadUrl("javascript:showChapter('show')");
		chapterNameVisible = true;
		ReadingJoyApp.sysInfo.putBoolean(chapterPrefKey, chapterNameVisible);
	}
	
	public void hideChapterName(){
		chapterToggle.setText("显示章节名");
		webView.loadUrl("javascript:showChapter('hide')");
		chapterNameVisible = false;
		ReadingJoyApp.sysInfo.putBoolean(chapterPrefKey, chapterNameVisible);
	}
	
	/**
	 * Calls the page's bridge callreturn with the callback id and value, after ready. Null id or
	 * value become empty. With isInt false the value is wrapped in single quotes as a string
	 * literal; with isInt true it is inserted as a raw expression.
	 */
	protected void callJsReturn(String callbackId, String strJson, boolean isInt) {
		String id = callbackId == null ? "" : callbackId;
		String json = strJson == null ? new String("") : strJson;
		Log.e("MemberNote", "会员笔记  callReturn  m_hdl_id :" + id + " , value = " + strJson);
		webView.loadUrl("javascript:ifs.bridge.ready()");
		if(isInt){
			webView.loadUrl("javascript:ifs.bridge.callreturn('" + id + "',"
					+ json + ")");
		}else{
			webView.loadUrl("javascript:ifs.bridge.callreturn('" + id + "','"
					+ json + "')");
		}
	}
	
	/**
	 * The first share asks the page for its body; once sharePicUrl is known, later shares open the
	 * share screen directly.
	 */
	private void startSharing(){
		if(sharePicUrl == null){//还没分享过
			sharing = true;
			requestBodyFile();
		}else{
			openShareUi();
		}
	}
	
	private void requestBodyFile(){
		webView.loadUrl("javascript:saveBodyFile()");
	}
	
	/**
	 * Attaches KeyboardLayoutListener to the toolbar with the display height, so that layout
	 * changes can be compared with the full screen height.
	 */
	private void observeLayout(){
		int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		logInfo("screen height---"+height);
		final View layout = toolbarLayout;
		
		layout.getViewTreeObserver().addOnGlobalLayoutListener( 
		    new KeyboardLayoutListener(this, layout, screenHeight));

	}
	
	
	private void bindListeners(final View view) {
		// The root view gets ConsumeTouchListener so that touches on it are handled here.
		view.setOnTouchListener(new ConsumeTouchListener(this));
		editButton.setOnClickListener(this);
		chapterToggle.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		sharePicButton.setOnClickListener(this);
		backIcon.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_edit:
                if (editing) {
                    saveEdit();
                } else {
                    startEdit();
                }
                break;
            case R.id.tv_chapter_display:
                if (chapterNameVisible) {
                    hideChapterName();
                } else {
                    showChapterName();
                }
                break;
            case R.id.tv_export_note:
                if (!BookManager.isAvailable()) {
                    CustomToast.makeTextFromRes(R.string.pop_sdcard_unable, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Export and share are refused while a picture is being generated, which keeps
                // sharing and the loading dialog tied to one job.
                if (generatingPic) {
                    CustomToast.makeText("正在生成图片，请耐心等待", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Edits are saved first so that the body requested next includes them.
                if (editing) {
                    saveEdit();
                }
                StatisticsReporter.reportImageStat(activity, bookId, bookName, !fromBookCity);
                // sharing is false on this path, so the body is handled by the export and upload
                // branch of saveBody.
                requestBodyFile();
                break;
            case R.id.tv_share_note:
                if (!BookManager.isAvailable()) {
                    CustomToast.makeTextFromRes(R.string.pop_sdcard_unable, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (generatingPic) {
                    CustomToast.makeText("正在生成图片，请耐心等待", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (editing) {
                    saveEdit();
                }
                startSharing();
                break;
            case R.id.iv_back_icon:
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // While editing, leaving asks through SavePromptPopup instead of closing at once.
                if (editing) {
                    new SavePromptPopup(this).show();
                } else {
                    closePage();
                }
                break;
            default:
                break;
        }
	}
	
	/**
	 * Builds a ReadingNote from the current cursor row, always typed as NoteType.NOTE.
	 */
	private ReadingNote readNote(Cursor cur) {

		String bookId = cur.getString(cur.getColumnIndex("book_id"));
		String bookName = cur.getString(cur.getColumnIndex("book_name"));
		String chapterId = cur.getString(cur.getColumnIndex("chapter_id"));
		String chapterName = cur.getString(cur.getColumnIndex("chapter_name"));
		String _lable = cur.getString(cur.getColumnIndex("_lable"));
		String content = cur.getString(cur.getColumnIndex("_note"));
		String type = cur.getString(cur.getColumnIndex("_note_type"));
		String operateId = cur.getString(cur.getColumnIndex("_note_operateid"));
		String color = cur.getString(cur.getColumnIndex("_note_color"));
		int start = cur.getInt(cur.getColumnIndex("_note_start"));
		int end = cur.getInt(cur.getColumnIndex("_note_end"));
		String createTime = cur.getString(cur.getColumnIndex("localcreatetime"));

		float percent = cur.getFloat(cur.getColumnIndex("_percent"));
		long pointCloudEnd = cur.getLong(cur.getColumnIndex("pointcloudend"));
		long pointCloud = cur.getLong(cur.getColumnIndex("pointcloud"));
		long selectStartPos = cur.getLong(cur
				.getColumnIndex("selectstartpos"));
		long selectEndPos = cur.getLong(cur.getColumnIndex("selectendpos"));
		long length = cur.getLong(cur.getColumnIndex("length"));
		String type_keyword = cur.getString(cur.getColumnIndex("_rich_keyword"));
		String type_keyword_online = cur.getString(cur
				.getColumnIndex("_rich_keyword_online"));

		ReadingNote book = new ReadingNote(bookId, bookName, chapterId,
				chapterName, NoteType.NOTE, _lable, content, type, operateId,
				color, start, end, createTime, percent, pointCloudEnd,
				pointCloud, selectStartPos, selectEndPos, length,
				type_keyword, type_keyword_online);

		return book;
	}
	
	/**
	 * Marks a picture job as running. An export shows a toast; a share shows a new loading dialog,
	 * which onPictureFailed and onPictureGenerated dismiss.
	 */
	final void onPictureStart() {
		if(!sharing){
			CustomToast.makeText("图片生成中，完成后将自动保存到相册", Toast.LENGTH_SHORT).show();
		}else{
			loadingDialog = LoadingDialog.create(activity, "载入中，请稍候...");
			loadingDialog.show();
		}
		generatingPic = true;
	}

	/**
	 * Clears generatingPic and, for a share, also clears sharing and dismisses the dialog so the
	 * buttons work again.
	 */
	final void onPictureFailed() {
		generatingPic = false;
		if (sharing) {
			loadingDialog.dismiss();
			CustomToast.makeText("分享失败", Toast.LENGTH_SHORT).show();
			sharing = false;
		} else {
			CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A share ends by opening the share screen; an export saves the generated folder as an image.
	 */
	final void onPictureGenerated(String folder) {

		if (sharing) {
			loadingDialog.dismiss();
			generatingPic = false;
			sharing = false;
			openShareUi();

		} else {
			sharePicture(folder);
		}
	}

	/**
	 * A null folder counts as failure. Otherwise PictureGenerator saves the image and reports to
	 * ImageSaveHandler.
	 */
	private void sharePicture(String folder) {
		if (folder == null) {
			generatingPic = false;
			CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
			return;
		}
		new PictureGenerator().saveImage(folder, new ImageSaveHandler(this));
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the edit
		// page stays visible above it.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Bundle bundle = getArguments();
		if (bundle != null) {
			bookId = bundle.getString("bookid");
			bookName = bundle.getString("bookName");
			// Argument keys are read exactly as spelled; the edit id and HTML path are read only
			// for note edits.
			isEditNote = bundle.getBoolean("isEidtNote", false);
			fromBookCity = isFromBookCity();
			if (isEditNote) {
				editNoteId = bundle.getInt("editId");
				editHtmlPath = bundle.getString("editHtmlPath");
			}
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.webview_note, container, false);
		
		bindViews(view);
		
		StateListDrawable bgSLD = createButtonBackground();
		buttonFrame.setBackgroundDrawable(bgSLD);
		
		//如果有用户自定义亮度，则设置
		if(Brightness.hasSavedBrightness()){
			Brightness.setBrightness(Brightness.getSavedLightValue(), activity);
		}
		 
		titleText.setTextColor(getActivity().getResources().getColor(R.color.menu_textcolor));
		
		
		webView.setVisibility(View.VISIBLE);
		
		bindListeners(view);
		
		observeLayout();
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    initWebView();
	    connect();
	}
	
	@Override
	public void onDestroy() {
		// Asks the note list to reload so that it shows changes made here.
		Fragment notesFrag = activity.findFragmentByTag("fragment_member_note_list");
		if (notesFrag != null &&notesFrag instanceof NoteListFragment) {
			((NoteListFragment) notesFrag).reloadNotes();
		}
		// Restores the window to no resize with the keyboard hidden, undoing the mode set in
		// onCreate.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onDestroy();
	}
    
    
}
