/*
 * Shows one reading note in a WebView and lets the user edit it, hide or show chapter names, save
 * it as a picture or share it. onCreate reads the arguments and decides whether the book is
 * online. onCreateView binds views and listeners. onViewCreated builds the WebViewMgr bridge and
 * loads one of three HTML sources. The page's results come back through the package-private
 * methods: sendDetailedNotes answers a script request, and handleSnapshotResponse turns saved HTML
 * into a zip for upload or into a share bundle. Progress reaches the UI as NoteHandler messages,
 * which set and clear picGenerating and sharing; the click handlers check both flags so two
 * picture jobs never overlap.
 */
package cn.velvinor.webreader.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.book.WebReaderDao;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.menu.Brightness;
import cn.velvinor.webreader.reader.NoteType;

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

public class NoteEditFragment extends BaseFragment implements View.OnClickListener {
   /**
    * Read from the arguments only when isEditNote is set; otherwise it stays 0.
    */
   int editId;
   WebView noteWebView;
   String editHtmlPath;
   FrameLayout topBarLayout;
   RelativeLayout loadingLayout;
   /**
    * While null, sharing first asks the page to save its body; once it holds a value, sharing
    * reuses it directly.
    */
   String sharePicUrl;
   float fontScale;
   String bookId = null;
   String bookName = null;
   private WebViewMgr webViewManager;
   /**
    * True between startEditing and saveEditing; the edit button's label follows it, and the save,
    * share and close actions save or prompt first while it is set.
    */
   boolean editing = false;
   /**
    * Drives the export file name prefix, the is_local upload parameter and the isbookcity share
    * flag.
    */
   boolean isOnlineNote = false;
   boolean isEditNote = false;
   boolean snapshotReady = false;
   /**
    * Set by onPicGenerating and cleared on failure or share completion; the save and share buttons
    * refuse to start a second job while it is true.
    */
   boolean picGenerating = false;
   /** Set when the note is to close once it is saved. */
   boolean closeAfterSave = false;
   /** Whether the soft keyboard is open. */
   boolean keyboardShown = false;
   /** Y of the last touch down in the lower part of the page. */
   float touchDownY;
   public boolean pendingShare = false;
   /**
    * Separates the share flow from the save-to-album flow in every picture callback, so it must be
    * set before the page save is requested.
    */
   private boolean sharing = false;
   /**
    * Mirrored into ReadingJoyApp.sysInfo under showChapterPrefKey on every toggle.
    */
   private boolean chapterNameVisible = true;
   /**
    * Preference key of the saved chapter-name choice; renaming it drops the choice users already
    * saved.
    */
   private String showChapterPrefKey = "noteShowCapter";
   /**
    * createTime and lastModifyTime are filled by queryNotes from the first and last rows, as a
    * side effect.
    */
   private String createTime;
   private String lastModifyTime;
   LinearLayout bottomBar;
   private LinearLayout contentLayout;
   private FrameLayout rootContainer;
   private FrameLayout headerContainer;
   private FrameLayout placeholderLayout;
   private TextView chapterToggleButton;
   private TextView saveAlbumButton;
   private TextView shareButton;
   private TextView editToggleButton;
   private TextView emptyTipView;
   private TextView summaryView;
   private TextView titleText;
   private TextView detailView;
   private ImageView keyboardButton;
   private ImageView loadingIcon;
   private LoadingDialog progressDialog;
   /**
    * These codes match the case values in NoteHandler.handleMessage, so a change here needs the
    * same change there.
    */
   private final int FAILURE = 0;
   private final int START = 1;
   private final int SUCCESS = 2;
   private final int SCROLL_BY = 3;
   /**
    * Screen height in pixels taken when the fragment is built; it is only logged.
    */
   int height = ReadingJoyApp.getInstance().getResources().getDisplayMetrics().heightPixels;

   /**
    * NoteHandler is created with the fragment, so its messages run on the looper of the thread
    * that builds the fragment.
    */
   Handler handler = new NoteHandler(this);

    public NoteEditFragment() {

    }
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // ADJUST_RESIZE lets the keyboard shrink the layout that KeyboardLayoutListener watches;
      // onDestroy switches back to ADJUST_NOTHING.
      this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      Bundle args = getArguments();
      if (null != args) {
         bookId = args.getString("bookid");
         bookName = args.getString("bookName");
         isEditNote = args.getBoolean("isEidtNote", false);
         // Runs after bookId is read, because the lookup uses it; with no arguments bookId stays
         // null and the flag stays false.
         isOnlineNote = isNonLocalNote();
         if (isEditNote) {
            editId = args.getInt("editId");
            editHtmlPath = args.getString("editHtmlPath");
         }
      }
   }

   /**
    * Returns true when the current user's book row exists and its bookStatus is null or neither of
    * the two local markers. If no row is found, the note counts as local. Examples: status
    * "import" gives false, status null gives true, no row gives false.
    */
   private boolean isNonLocalNote() {
      BookListInfo bookListInfo = new BookDao().getBookByIdAndUser(hostActivity, bookId, UserPrefs.getUSER());
      boolean isOnlineNote = false;

      if (bookListInfo != null) {
         String tempOrigin = bookListInfo.bookStatus;
         if (tempOrigin == null || (!tempOrigin.equals("本机") && !tempOrigin.equals("import"))) {
            isOnlineNote = true;
         }
      }

      return isOnlineNote;
   }

   /**
    * Finds every view and sets the starting state: both bars shown, and the placeholder, empty
    * tip, summary and detail views hidden.
    */
   private void bindViews(View rootView) {
      contentLayout = (LinearLayout) rootView.findViewById(R.id.note_content);
      noteWebView = (WebView) rootView.findViewById(R.id.noteWebView);
      rootContainer = (FrameLayout) rootView.findViewById(R.id.root_view);
      placeholderLayout = (FrameLayout) rootView.findViewById(R.id.placeholder_layout);
      emptyTipView = (TextView) rootView.findViewById(R.id.empty_tip);
      headerContainer = (FrameLayout) rootView.findViewById(R.id.normal_bar_button_layout);
      titleText = (TextView) rootView.findViewById(R.id.title_text);
      topBarLayout = (FrameLayout) rootView.findViewById(R.id.edit_top_bar_layout);
      bottomBar = (LinearLayout) rootView.findViewById(R.id.edit_bottom_bar);
      headerContainer.setBackgroundResource(R.drawable.header_bg);
      editToggleButton = (TextView) rootView.findViewById(R.id.edit_toggle_button);
      chapterToggleButton = (TextView) rootView.findViewById(R.id.toggle_chapter_btn);
      saveAlbumButton = (TextView) rootView.findViewById(R.id.save_album_button);
      shareButton = (TextView) rootView.findViewById(R.id.layout_weixin);
      keyboardButton = (ImageView) rootView.findViewById(R.id.keyboard_layout);
      summaryView = (TextView) rootView.findViewById(R.id.summary);
      detailView = (TextView) rootView.findViewById(R.id.detail_html);
      loadingIcon = (ImageView) rootView.findViewById(R.id.progress_img);
      loadingLayout = (RelativeLayout) rootView.findViewById(R.id.noteLoadingRelativeLayout);
      this.noteWebView.setBackgroundColor(16777215);
      titleText.setText("阅读笔记");
      topBarLayout.setVisibility(View.VISIBLE);
      bottomBar.setVisibility(View.VISIBLE);
      placeholderLayout.setVisibility(View.GONE);
      emptyTipView.setVisibility(View.GONE);
      summaryView.setVisibility(View.GONE);
      detailView.setVisibility(View.GONE);
      // Below Ice Cream Sandwich the edit toggle and its divider are hidden, so editing cannot be
      // started there.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         editToggleButton.setVisibility(View.GONE);
         View spliter = rootView.findViewById(R.id.spliter_line1);
         spliter.setVisibility(View.GONE);
      }

   }

   /**
    * Must run before connect, which loads through webViewManager; onViewCreated keeps that order.
    */
   private void initWebView() {
      webViewManager = new WebViewMgr(noteWebView, new JsBridgeListener(this));
   }

   /**
    * Chooses the page. An edit loads the stored HTML file. Otherwise the bundled asset page is
    * used when editNotePath contains the fixed package marker or notes.html is absent from
    * noteHtmlDir, and editNotePath itself is loaded in every other case.
    */
   private void connect() {

      this.progressDialog = LoadingDialog.create(this.hostActivity, "载入中，请稍候...");
      String editPath = BookManager.editNotePath;
      if (isEditNote) {
         webViewManager.loadUrl("file:///" + editHtmlPath);
      } else if (editPath.contains("com.velvinor.reader.book706741") || !(new File(BookManager.noteHtmlDir + "notes.html")).exists()) {
         webViewManager.loadUrl("file:///android_asset/webreader/note/notes.html");
      } else {
         webViewManager.loadUrl(editPath);
      }
      // The spinning loading layout stays up until showWebView hides it.
      loadingLayout.setVisibility(View.VISIBLE);
      Animation rotateAnimation = AnimationUtils.loadAnimation(this.hostActivity, R.anim.loading_rotate);
      rotateAnimation.setInterpolator(new LinearInterpolator());
      loadingIcon.setAnimation(rotateAnimation);
   }

   /**
    * Stamps the note with the edit time and isUpload "2", then looks it up again. With no
    * cloudPath it marks the row with doAction "add" through a second update; with a cloudPath it
    * queues an "update" action instead. If the note is not found, nothing more happens. The return
    * value counts only the rows from the first update.
    */
   final int updateNoteSyncState(String noteId, long timeStamp) {
      ContentValues values = new ContentValues();
      values.put("eidtDate", timeStamp);
      values.put("isUpload", "2");
      int updatedRows = WebReaderDao.getInstance().updateWebReaderRecord(values, " _id = ?", new String[]{noteId});
      NoteEdit noteEdit = NoteHtmlUtils.queryNoteById(noteId);
      if (noteEdit != null && TextUtils.isEmpty(noteEdit.cloudPath)) {
         values.put("doAction", "add");
         WebReaderDao.getInstance().updateWebReaderEntry(values, " _id = ?", new String[]{noteId});
      } else if (noteEdit != null && !TextUtils.isEmpty(noteEdit.cloudPath)) {
         NoteHtmlUtils.insertNoteWithAction(noteEdit, "update");
      }

      return updatedRows;
   }

   /**
    * In the share flow it dismisses the dialog, clears both flags and opens the share page with
    * sharePicUrl. Otherwise the URL is handed to PictureGenerator to save into the album.
    */
   final void onSharePicReady(String picUrl) {
      if (this.sharing) {
         this.progressDialog.dismiss();
         this.picGenerating = false;
         this.sharing = false;
         this.sharePicture();
      } else {
         this.shareSnapshot(picUrl);
      }

   }

   /**
    * A null URL ends the job here: picGenerating is cleared so the buttons work again.
    */
   private void shareSnapshot(String picUrl) {
      if (picUrl != null) {
         PictureGenerator picGen = new PictureGenerator();
         picGen.saveImage(picUrl, new ImageSaveCallback(this));
      } else {
         this.picGenerating = false;
         CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Converts each highlight row for this book and chapter into a NOTE-type ReadingNote.
    * Exceptions are printed and swallowed, so the caller gets whatever was read before the
    * failure.
    */
   private List queryNotesByChapter(String barcodeID) {
      ArrayList noteList = new ArrayList();
      Cursor cursor = null;

      try {
         cursor = NoteStore.getInstance()
                 .queryChapterHighlights(String.valueOf(bookId), barcodeID);
         if (cursor != null) {
            do {
               noteList.add(NoteStore.getInstance().cursorToNote(cursor, NoteType.NOTE));
            } while (cursor.moveToNext());

            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return noteList;
   }

   /**
    * Builds a JSON tree of bookname, create_time, last_modify_time and detailed_notes, where each
    * chapter carries its chapter_name and a notes array of content, annotation, create_time and
    * operateid. The text is encoded with FileUtils.encode(…, 2) and returned to the page as a
    * quoted string. With no notes, only an empty object is sent; on an exception nothing is sent.
    */
   final void sendDetailedNotes(String handlerId) {
      Log.e("NoteLog", "非会员笔记  getDetailedNotes  被调用~~~~~~~~");
      JSONObject jsonObject = new JSONObject();
      JSONArray jsonArray = new JSONArray();

      try {
         List noteList = this.queryNotes();
         String bookname;
         String chapterName;
         if (noteList != null && noteList.size() != 0) {
            bookname = ((ReadingNote) noteList.get(0)).getBookName();
            jsonObject.put("bookname", bookname);
            // These two values exist only because queryNotes just ran, so the call above must stay
            // first.
            jsonObject.put("create_time", createTime);
            jsonObject.put("last_modify_time", lastModifyTime);
            ArrayList chapterNames = new ArrayList();

            // collect the distinct chapter ids in the order they first appear
            int i;
            for (i = 0; i < noteList.size(); ++i) {
               if (chapterNames.size() == 0) {
                  chapterNames.add(((ReadingNote) noteList.get(i)).getChapterId());
               } else {
                  int j = -1;

                  // j ends at the last index scanned before a match, and only a full scan with no
                  // match leaves j at size-1. Example with [a, b]: id b stops at k=1 with j=0, so
                  // it is not added; id c leaves j=1, so it is appended. With [a] and id a, j
                  // stays -1 and nothing is added.
                  for (int k = 0; k < chapterNames.size() && !((String) chapterNames.get(k)).equals(((ReadingNote) noteList.get(i)).getChapterId()); ++k) {
                     j = k;
                  }

                  if (j == chapterNames.size() - 1) {
                     chapterNames.add(((ReadingNote) noteList.get(i)).getChapterId());
                  }
               }
            }

            // Each chapter's notes are queried again from the store rather than taken from
            // noteList; the chapter name comes from that chapter's first note.
            for (i = 0; i < chapterNames.size(); ++i) {
               List notes = this.queryNotesByChapter((String) chapterNames.get(i));
               JSONArray noteJsonArray = new JSONArray();

               for (int l = 0; l < notes.size(); ++l) {
                  JSONObject jObject = new JSONObject();
                  jObject.put("content", ((ReadingNote) notes.get(l)).getContent());
                  jObject.put("annotation", ((ReadingNote) notes.get(l)).note);
                  jObject.put("create_time", ((ReadingNote) notes.get(l)).createTime);
                  jObject.put("operateid", ((ReadingNote) notes.get(l)).operateId);
                  noteJsonArray.put(jObject);
               }

               JSONObject notesObj = new JSONObject();
               notesObj.put("notes", noteJsonArray);
               notesObj.put("chapter_name", ((ReadingNote) notes.get(0)).getChapterName());
               jsonArray.put(notesObj);
            }

            jsonObject.put("detailed_notes", jsonArray);
         }

         // From here bookname holds the whole JSON text and chapterName its encoded form.
         bookname = jsonObject.toString();


         chapterName = FileUtils.encode(bookname, 2);
         this.callJsReturn(handlerId, chapterName, false);
      } catch (Exception e) {
         Log.e("NoteLog", "非会员笔记  getDetailedNotes  JSON Exception");
         e.printStackTrace();
      }

   }

   /**
    * Decodes the page's data field into HTML. When sharing, it opens the share page with the HTML
    * as body on the UI thread. Otherwise it signals START, writes the HTML into noteExportDir,
    * copies the images it references, zips the result and submits it for upload. A write or zip
    * failure reports failure instead.
    */
   final void handleSnapshotResponse(JSONObject response) throws IOException {
      String data = response.optString("data");
      if (data == null) {
         this.handler.sendEmptyMessage(FAILURE);
      } else {
         String html = FileUtils.decode(data);
         if (this.sharing) {
            this.sharing = false;
            Bundle bundle = new Bundle();
            bundle.putString("msg", "#阅读笔记#摘自#" + this.bookName + "#@示例应用");
            bundle.putString("id", this.bookId);
            bundle.putString("bookName", this.bookName);
            bundle.putString("body", html);
            bundle.putBoolean("isbookcity", this.isOnlineNote);
            if (this.isEditNote) {
               bundle.putString("subject", "book_note_snapshot");
            } else {
               bundle.putString("subject", "book_note");
            }

            this.hostActivity.runOnUiThread(new OpenFragmentRunnable(this, bundle));
         } else {
            this.handler.sendEmptyMessage(START);
            long timestamp = System.currentTimeMillis();
            String fileName = "";
            if (this.isOnlineNote) {
               // Example: bookId "123" at 1700000000000 gives "1231700000000000"; a local book
               // gets just "1700000000000".
               fileName = this.bookId + timestamp;
            } else {
               fileName = fileName + timestamp;
            }

            String htmlPath = BookManager.noteExportDir + fileName + ".html";
            String resourceDir = BookManager.noteExportDir + this.bookId;
            File resourceDirFile = new File(resourceDir);
            // The match runs from src to the first quote, '>' or whitespace. For src="img/a.png"
            // the substring below drops the five characters of src=" and the trailing quote,
            // leaving img/a.png.
            Matcher matcher = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(html);
            if (!resourceDirFile.exists()) {
               resourceDirFile.mkdirs();
            }

            boolean hasImages = false;

            // copy every image referenced by a src attribute into the export directory
            while (matcher.find()) {
               String srcAttr = matcher.group();
               String imagePath = srcAttr.substring("src=\"".length(), srcAttr.length() - 1);
               File imageFile = new File(BookManager.noteHtmlDir + imagePath);
               String targetPath = BookManager.noteExportDir + imagePath;
               // The copy is made only when the source exists and both canonical paths stay inside
               // their directories, so a reference that climbs out with .. is skipped.
               if (imageFile.exists() && isWithinDir(BookManager.noteHtmlDir, imageFile)
                       && isWithinDir(BookManager.noteExportDir, new File(targetPath))) {
                  // One successful copy is enough to add resourceDir to the zip.
                  boolean copied = FileUtils.copyStream(new FileInputStream(imageFile), targetPath, false);
                  if (copied) {
                     hasImages = true;
                  }
               }
            }

            boolean written = FileUtils.writeToFile(html, htmlPath, false);
            if (written) {
               String zipPath = BookManager.noteExportDir + fileName + ".zip";
               ArrayList files = new ArrayList();
               if (hasImages) {
                  files.add(new File(resourceDir));
               }

               files.add(new File(htmlPath));
               File zipFile = new File(zipPath);
               // Success is judged only by whether the zip file exists afterwards; if it does not,
               // onPicFailed is called directly on the current thread.
               FileUtils.zipFiles(files, zipFile);
               if (!zipFile.exists()) {
                  this.onPicFailed();
               } else {
                  HashMap fileParams = new HashMap();
                  fileParams.put("data", zipPath);
                  // Upload parameters are the common ones plus book_id, book_name and is_local,
                  // which is the string "true" for local books.
                  HashMap urlParams = new HashMap(BookApiUtils.buildCommonParams(""));
                  urlParams.put("book_id", this.bookId);
                  urlParams.put("book_name", this.bookName);
                  String isLocal = String.valueOf(!this.isOnlineNote);
                  urlParams.put("is_local", isLocal);
                  this.notifyOnUiThread(htmlPath, resourceDir, zipPath, fileParams, "http://api.example/mobile/reader/bs/note/snapshot/pic", urlParams);
               }
            } else {
               this.handler.sendEmptyMessage(FAILURE);
            }
         }
      }
   }

   /**
    * Canonical paths resolve .. and symlinks before the prefix test. The separator is appended so
    * that base /notes accepts /notes/a.png and /notes itself, but not /notes2/a.png.
    */
   private static boolean isWithinDir(String baseDir, File file) throws IOException {
      String base = new File(baseDir).getCanonicalPath();
      String path = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
   }

   /**
    * If the fragment has no host activity, the request is dropped silently.
    */
   private void notifyOnUiThread(final String htmlPath, final String resourceDir, final String zipPath, final Map builderParam, final String postUrl, final Map urlParams) {
      if (this.hostActivity != null) {
         this.hostActivity.runOnUiThread(new SubmitRequestRunnable(this, builderParam, postUrl, urlParams, zipPath, htmlPath, resourceDir));
      }

   }

   /**
    * With no picture yet, sharing is set before the page save is requested, so the later callbacks
    * take the share branch.
    */
   private void onSharePicClicked() {
      if (this.sharePicUrl == null) {
         this.sharing = true;
         this.requestSaveBody();
      } else {
         this.sharePicture();
      }

   }

   /**
    * StateListDrawable uses the first entry whose states match. The four specific state sets map
    * to the pressed image, and the empty set must stay last as the normal fallback.
    */
   private StateListDrawable createButtonBackground() {
      StateListDrawable sd = new StateListDrawable();
      Drawable normal = this.getActivity().getResources().getDrawable(R.drawable.ic_bar_button_normal);
      Drawable press = this.getActivity().getResources().getDrawable(R.drawable.ic_bar_button_press);
      Drawable selected = this.getActivity().getResources().getDrawable(R.drawable.ic_bar_button_press);
      sd.addState(new int[]{16842919}, press);
      sd.addState(new int[]{16842908}, selected);
      sd.addState(new int[]{-16842910}, selected);
      sd.addState(new int[]{16842913}, selected);
      sd.addState(new int[0], normal);
      return sd;
   }

   /**
    * The save flow only shows a toast, while the share flow shows a new modal dialog, which the
    * share-ready and failure paths later dismiss.
    */
   final void onPicGenerating() {
      if (!this.sharing) {
         CustomToast.makeText("图片生成中，完成后将自动保存到相册", Toast.LENGTH_SHORT).show();
      } else {
         this.progressDialog = LoadingDialog.create(this.hostActivity, "载入中，请稍候...");
         this.progressDialog.show();
      }

      this.picGenerating = true;
   }

   /**
    * Clears picGenerating so the buttons work again; in the share flow it also closes the dialog
    * and resets sharing.
    */
   final void onPicFailed() {
      this.picGenerating = false;
      if (this.sharing) {
         this.progressDialog.dismiss();
         CustomToast.makeText("分享失败", Toast.LENGTH_SHORT).show();
         this.sharing = false;
      } else {
         CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
      }

   }

   final void hideWebView() {
      this.noteWebView.setVisibility(View.INVISIBLE);
   }

   /**
    * Also hides the loading layout that connect showed.
    */
   final void showWebView() {
      this.noteWebView.setVisibility(View.VISIBLE);
      this.loadingLayout.setVisibility(View.GONE);
   }

   /**
    * Records the first and last rows' localcreatetime as createTime and lastModifyTime, then
    * rewinds to the first row and converts every row into a NOTE-type ReadingNote. Exceptions are
    * swallowed.
    */
   private List queryNotes() {
      ArrayList noteList = new ArrayList();
      Cursor cursor = null;

      try {
         cursor = NoteStore.getInstance().queryBookNotes(String.valueOf(bookId));
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
            }

            if (cursor.moveToLast()) {
               lastModifyTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
            }

            cursor.moveToFirst();

            do {
               noteList.add(NoteStore.getInstance()
                       .cursorToNote(cursor, NoteType.NOTE));
            } while (cursor.moveToNext());

            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

      return noteList;
   }

   /**
    * Stores the URL in sysInfo and opens ShareFragment with it as both icon and spreadUrl; edited
    * snapshots use a different subject. Nothing happens once the fragment is detached.
    */
   private void sharePicture() {
      if (this.getActivity() != null) {
         ReadingJoyApp.sysInfo.putString("sharePicUrl", this.sharePicUrl);
         this.sharing = false;
         Bundle bundle = new Bundle();
         bundle.putString("msg", "#阅读笔记#摘自#" + this.bookName + "#@示例应用");
         bundle.putString("id", this.bookId);
         bundle.putString("bookName", this.bookName);
         bundle.putString("icon", this.sharePicUrl);
         bundle.putString("spreadUrl", this.sharePicUrl);
         bundle.putBoolean("isbookcity", this.isOnlineNote);
         if (this.isEditNote) {
            bundle.putString("subject", "book_note_snapshot");
         } else {
            bundle.putString("subject", "book_note");
         }

         this.hostActivity.replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, bundle);
      }

   }

   /**
    * Asks the page script to save its body; the results come back through the bridge, not through
    * this call.
    */
   private void requestSaveBody() {
      this.noteWebView.loadUrl("javascript:saveBodyFile()");
   }

   /**
    * The root gets ConsumeTouchListener, and every button routes to onClick.
    */
   private void bindClickListeners(View rootView) {
      rootView.setOnTouchListener(new ConsumeTouchListener(this));
      editToggleButton.setOnClickListener(this);
      chapterToggleButton.setOnClickListener(this);
      saveAlbumButton.setOnClickListener(this);
      shareButton.setOnClickListener(this);
      keyboardButton.setOnClickListener(this);
   }

   /**
    * The WebView takes focus first so the keyboard can open on the editable page.
    */
   private void startEditing() {
      noteWebView.requestFocus();
      noteWebView.loadUrl("javascript:edit('true')");
      CustomToast.makeText("点击，开始编辑", Toast.LENGTH_SHORT).show();

      editToggleButton.setText("保存");
      editing = true;
   }

   /**
    * Editing is switched off before saveHtmlFile runs, so the page saves its read-only state.
    */
   final void saveEditing() {
      noteWebView.loadUrl("javascript:edit('false')");
      noteWebView.loadUrl("javascript:saveHtmlFile()");

      editToggleButton.setText("编辑");
      editing = false;
   }

   /**
    * Defaults to visible; either branch also writes the choice back and updates the page.
    */
   final void restoreChapterVisibility() {
      chapterNameVisible = ReadingJoyApp.sysInfo.getBoolean(showChapterPrefKey, true);
      if (chapterNameVisible) showChapterName();
      else hideChapterName();
   }

   public void logDebug(String msg) {
      Log.i("NoteUi", msg);
   }

   /**
    * KeyboardLayoutListener receives the content layout and the display height from getHeight, not
    * the height field that is logged.
    */
   private void observeLayoutChanges() {
      int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
      logDebug("screen height---" + height);
      final LinearLayout content = contentLayout;

      ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();

      viewTreeObserver
              .addOnGlobalLayoutListener(new KeyboardLayoutListener(this, content, screenHeight));
   }

   /**
    * Removes the zip, the HTML and the direct children of resourceDir, then the directory itself.
    * Missing files are skipped, and a null listing deletes the directory directly.
    */
   final void deleteFiles(String zipPath, String htmlPath, String resourceDir) {
      File zipFile = new File(zipPath);
      if (zipFile.exists()) {
         zipFile.delete();
      }

      File htmlFile = new File(htmlPath);
      if (htmlFile.exists()) {
         htmlFile.delete();
      }

      File noteDir = new File(resourceDir);
      if (noteDir.exists()) {
         File[] files = noteDir.listFiles();
         if (files == null) {
            noteDir.delete();
         } else {
            File[] children = files;
            int count = files.length;

            for (int index = 0; index < count; ++index) {
               File file = children[index];
               file.delete();
            }

            noteDir.delete();
         }
      }

   }

   /**
    * A null handle or value becomes empty. The bridge is told it is ready before callreturn runs.
    * Array results are placed raw as a JS literal; anything else is single-quoted, so hdl "h1"
    * with value "abc" becomes callreturn('h1','abc'). The log shows the value before the null
    * replacement.
    */
   protected void callJsReturn(String hdl, String callbackScript, boolean isArrayReturn) {

      if (null == hdl) {
         hdl = "";
      }

      String value = callbackScript;
      if (null == value) {
         value = new String("");
      }

      Log.e("NoteLog", "非会员笔记  callReturn  m_hdl_id :" + hdl + " , value = " + callbackScript);
      noteWebView.loadUrl("javascript:ifs.bridge.ready()");
      // array results are passed as a JS literal, everything else as a quoted string
      if (isArrayReturn) {
         noteWebView.loadUrl("javascript:ifs.bridge.callreturn(\'" + hdl + "\'," + value + ")");
      } else {
         noteWebView.loadUrl("javascript:ifs.bridge.callreturn(\'" + hdl + "\'," + ("\'" + value + "\'") + ")");
      }
   }

   /**
    * Updates the label, hides chapter names in the page, then sets and saves the flag;
    * showChapterName mirrors this.
    */
   public void hideChapterName() {
      chapterToggleButton.setText("显示章节名");
      noteWebView.loadUrl("javascript:showChapter('hide')");
      chapterNameVisible = false;
      ReadingJoyApp.sysInfo.putBoolean(showChapterPrefKey, false);
   }

   public void showChapterName() {
      chapterToggleButton.setText("隐藏章节名");
      noteWebView.loadUrl("javascript:showChapter('show')");
      chapterNameVisible = true;
      ReadingJoyApp.sysInfo.putBoolean(showChapterPrefKey, true);
   }

   /**
    * Save-to-album and share both need storage and an idle picture job, and both save any pending
    * edit before asking the page for its body. The keyboard button hides the keyboard, then
    * prompts to save if editing, or closes the page otherwise.
    */
   @Override
   public void onClick(View v) {
      boolean defaultFlag = false;
      switch (v.getId()) {
         case R.id.edit_toggle_button:
            if (editing) {
               saveEditing();
            } else {
               startEditing();
            }
            break;
         case R.id.toggle_chapter_btn:
            if (chapterNameVisible) {
               hideChapterName();
            } else {
               showChapterName();
            }
            break;
         case R.id.save_album_button:
            if (!BookManager.isAvailable()) {
               CustomToast.makeTextFromRes(R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
            } else if (picGenerating) {
               CustomToast.makeText("正在生成图片，请耐心等待", Toast.LENGTH_SHORT).show();
            } else {
               if (editing) {
                  saveEditing();
               }


               // defaultFlag is never changed, so the last argument equals !isOnlineNote.
               StatisticsReporter.reportImageStat(this.hostActivity, this.bookId, bookName, !this.isOnlineNote ? true : defaultFlag);
               this.requestSaveBody();
            }
            break;
         case R.id.layout_weixin:
            if (!BookManager.isAvailable()) {
               CustomToast.makeTextFromRes(R.string.no_sdcard_tip, Toast.LENGTH_SHORT).show();
            } else if (picGenerating) {
               CustomToast.makeText("正在生成图片，请耐心等待", Toast.LENGTH_SHORT).show();
            } else {
               if (editing) {
                  saveEditing();
               }

               onSharePicClicked();
            }
            break;
         case R.id.keyboard_layout:
            InputMethodManager imm = (InputMethodManager) this.hostActivity
                    .getSystemService("input_method");
            View focusView = this.hostActivity.getCurrentFocus();
            if (focusView != null) {
               imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (editing) {
               new SavePromptPopup(this).show();
            } else {
               closePage();
            }
            break;
      }

   }

   @Override
   public void onDestroy() {
      // Refreshes the note list fragment if it is present, so edits show up when the user goes
      // back to it.
      Fragment fragment = this.hostActivity.findFragmentByTag("fragment_note_list");
      if (fragment != null && fragment instanceof NoteListActivity) {
         ((NoteListActivity) fragment).refresh();
      }
      // Restores ADJUST_NOTHING, undoing the resize mode set in onCreate.
      this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      InputMethodManager imm = (InputMethodManager) this.hostActivity
              .getSystemService("input_method");
      View focusView = this.hostActivity.getCurrentFocus();
      if (focusView != null) {
         imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
      super.onDestroy();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.webreader_note_activity,
              container, false);
      // Runs before the background, listeners and layout observer, which all read the fields it
      // sets.
      bindViews(rootView);
      StateListDrawable statelist = createButtonBackground();
      rootContainer.setBackgroundDrawable(statelist);
      // Reapplies the reader's saved brightness to this screen.
      if (Brightness.hasSavedBrightness()) {
         Brightness.setBrightness(Brightness.getSavedLightValue(), this.hostActivity);
      }
      this.titleText.setTextColor(this.getActivity().getResources().getColor(R.color.title_color));
      this.noteWebView.setVisibility(View.VISIBLE);
      bindClickListeners(rootView);
      observeLayoutChanges();
      return rootView;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The bridge is built only once the view exists, and loading starts right after.
      initWebView();
      connect();
   }


   /**
    * Below Ice Cream Sandwich the scale falls into five buckets at ≤8, ≤11.25, ≤14.5 and ≤18.75,
    * and anything larger gets LARGEST. Newer versions use the percent zoom scale / default fixed
    * font size × 100, truncated: scale 16 over size 13 gives 123.
    */
   public void setTextSize(float scale) {
      WebSettings webSettings = this.noteWebView.getSettings();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
         if (scale <= 8.0F) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLEST);
         } else if (scale <= 11.25F) {
            webSettings.setTextSize(WebSettings.TextSize.SMALLER);
         } else if (scale <= 14.5F) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
         } else if (scale <= 18.75F) {
            webSettings.setTextSize(WebSettings.TextSize.LARGER);
         } else {
            webSettings.setTextSize(WebSettings.TextSize.LARGEST);
         }
      } else {
         float p = scale / (float)webSettings.getDefaultFixedFontSize() * 100.0F;
         webSettings.setTextZoom((int)p);
      }

   }
}
