/*
 * Builds a panel for reporting reading problems and sends the report. onCreateView fills a list
 * with error titles from resources and wires the submit, cancel, list and dismiss listeners to
 * this fragment. In the font-tips style it hides the list and text box and shows a font download
 * prompt instead. reportError gathers book and chapter details from whichever reader the
 * readerType argument names, closes the panel and passes the text to a background thread, which
 * then calls uploadReport. The early book-store check reports through handler, and upload results
 * go to SubmitResultCallback.
 */
package cn.velvinor.webreader.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.log.Logger2;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontSettingsDialog extends BaseFragment {
	

	EditText inputEdit;
	TextView titleView;

	private HttpRequester reportSender;

	LoadingDialog loadingDialog;


	ListView listView;
	CheckBox includeInfoBox;
	/**
	 * Error titles copied from the error_titles resource array in onCreateView, in resource order.
	 */
	ArrayList errorTypes;

	private LinearLayout listContainer;
	private View separatorView;
	private TextView titleLabel;
	/**
	 * Selects the report source in reportError: 1 reads the web reader's current chapter, 0 reads
	 * ReaderActivity's book view, and any other value sends nothing.
	 */
	private int readerType = 0;
	private Button submitButton;
	private Button cancelButton;
	/**
	 * Set from the style argument; it becomes null when that argument is absent, which the equals
	 * check in onCreateView tolerates.
	 */
	String style = "";
	ArrayList fontList;
	
	LinearLayout fontTipsLayout;
	private LinearLayout fontTipsButtons;
	

	/**
	 * Shared by HttpRequester and reportError's early exit, so both deliver their messages to the
	 * SubmitResultHandler bound to this fragment.
	 */
	Handler handler = new SubmitResultHandler(this);


	final void reportError(String errorTitle, String errorComment) {
		loadingDialog.show();
        String errorReport = "";
        // When the book store is unavailable, message 757 goes to the handler and no report is
        // built or sent.
        if(!BookManager.isAvailable()){
            handler.sendEmptyMessage(757);
            return;
        }
		// The web reader path needs a live readerView; without one nothing is sent.
		if (readerType == 1) {

			WebReaderActivity activity = ((WebReaderActivity) hostActivity);

			if (activity.readerView != null) {
				// The current chapter's note supplies the ids and page figures for the report text
				// and, later, for the upload fields.
				NoteItem note = activity.readerView.getCurrentChapter();

				errorReport = "bookID:\t\t" + note.getBookId() +

						"\n书名:\t\t" + note.getChapterUrl() + "\nchapterID:\t"

						+ note.getChapterId() + "\n章节名:\t\t"

						+ note.getChapterName() + "\n报错页页数:\t"

						+ note.getPageIndex() + "\n章节总页数:\t"

						+ note.getPageCount() + "\n章节百分比:\t"

						+ note.getPercent() + "\n报错原因:\t\t" + errorTitle

						+ "\n信息:\t\t" + errorComment

						+ "\n\n用户ID:\t" + UserPrefs.getUSER()

						+ "\n手机型号:\t" + android.os.Build.MODEL

						+ "\n版本号:\t" + android.os.Build.VERSION.SDK;

				// The panel closes first. Then the report text goes to a background thread, which
				// starts the upload of the report archive once it has written it.
				this.closePage();
				sendInfoAsync(errorReport, new Runnable() {
					public void run() {
						uploadReport(note.getBookId(), note.getChapterId(), errorTitle,
								errorComment);
					}
				});

			}
			
		} else if (readerType == 0) {

			// This path runs only when the host is a ReaderActivity with a book view; the book
			// name and current chapter title serve as the bookID and chapterID sent to the server.
			if (getActivity() instanceof ReaderActivity) {

				ReaderActivity activity = (ReaderActivity) getActivity();

				BookView bookView = activity.getBookView();

				if (bookView != null) {

					// The current annotation gives the chapter title, character offset and page
					// text quoted in the report.
					Annotation annotation = bookView.getCurrentAnnotation();

					String bookID = bookView.getBookName();

					String   chapterID = bookView.getCurrentChapterTitle();

					errorReport =

					"bookID:\t\t" + bookID

							+ "\nchapterID:\t" + chapterID

                            + "\nChapter Name:\t" + annotation.chapterTitle
							+ "\n章节偏移字数:\t" + annotation.position

							+ "\n进度:\t\t" + bookView.getPercent() + "\n报错页面内容:\t" + annotation.desc

							+ "\n\n报错原因:\t" + errorTitle

							+ "\n信息:\t" + errorComment

							+ "\n\n用户ID:\t" + UserPrefs.getUSER()

							+ "\n手机型号:\t" + android.os.Build.MODEL

							+ "\n版本号:\t" + android.os.Build.VERSION.SDK;

					
					this.closePage();
					sendInfoAsync(errorReport, new Runnable() {
						public void run() {
							uploadReport(bookID, chapterID,errorTitle,
									errorComment);
						}
					});

				}
			}

		}

	}

	/**
	 * The pressed state is added before the empty state set because StateListDrawable uses the
	 * first matching entry and an empty set matches every state; in reverse order the pressed
	 * colour would never show.
	 */
	final StateListDrawable createPressedBackground() {
		StateListDrawable item = new StateListDrawable();
		Drawable normal = getActivity().getResources().getDrawable(
				R.drawable.menuitem);

		ColorDrawable pressed = new ColorDrawable(getActivity().getResources()
				.getColor(R.color.pressed_background));
		item.addState(new int[] { android.R.attr.state_pressed }, pressed);
		item.addState(new int[] {}, normal);
		return item;
	}

	/**
	 * The text goes to ErrorLogZipThread, so the file work runs off the calling thread; upload
	 * runs there once the archive is written.
	 */
	public void sendInfoAsync(final String errorReport, Runnable upload) {
		new ErrorLogZipThread(this, errorReport, upload).start();
	}

	// 将反馈内容写入到文件中
	public String saveInfoToFile(String info) {
		// The path is fixed and sits in the same folder as the archive and the screenshot; missing
		// parent folders and the file are created first.
		File erroFile = new File("/sdcard/BookHome2/.erroInfo/info.txt");
		// 写入信息到文本文件
		try {
			if (!erroFile.exists()) {
				File dir = new File(erroFile.getParent());
				dir.mkdirs();
				erroFile.createNewFile();
			}
			// Opening without append truncates the file, so each report replaces the previous
			// text; getBytes uses the platform default charset.
			FileOutputStream fos = new FileOutputStream(erroFile);
			fos.write(info.getBytes());
			fos.close();

		} catch (Exception e) { // 这里不对异常进行处理
		}
		// The path is returned even when writing failed, since every exception above is swallowed.
		return "/sdcard/BookHome2/.erroInfo/info.txt";
	}

	// 本小时的应用日志文件
	public String getSystemLogPath() {
		// One log file per hour: the name is the storage root's log folder plus a yyyyMMddHH
		// stamp, so calls within the same hour resolve to the same file.
		return DeviceInfo.getStorageRoot(hostActivity) + "/.iydsys/log/info/"
				+ Logger2.formatTime("yyyyMMddHH") + ".log";
	}

	// 将之前打包的zip文件上传到服务器上。
	public void uploadReport(String bookId, String chapterId,
			String errorTitle, String errorComment) {

		// reportError passes this to ErrorLogZipThread as the upload task rather than calling it
		// directly.
		Map<String, String> fileUpload = new HashMap<String, String>();
		// The archive is sent from a fixed path under the form field name upload.
		fileUpload.put("upload", "/sdcard/BookHome2/.erroInfo/Erro_Info.zip");

		// Book and chapter ids plus the error title and comment travel as message fields; the
		// outcome goes to SubmitResultCallback for this fragment.
		DownloadManager.getInstance(hostActivity).uploadFiles(12,
				fileUpload, "http://s.service.example/mobile/reader/sys/report",
				BookApiUtils.buildMessageMap(bookId, chapterId, errorTitle,
						errorComment), new SubmitResultCallback(this));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are optional; without them readerType stays 0, style stays empty and fontList
		// stays null.
		Bundle args = getArguments();
		if (args != null) {
			readerType = args.getInt("currReader");
			style = args.getString("style");
			fontList = args.getStringArrayList("fontlist");
		}

	}

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout parameters are not resolved
		// against the container.
		view = hostActivity.getLayoutInflater().inflate(
				R.layout.error_report_box, null);
		listView = (ListView) view.findViewById(R.id.listview);

		String[] errorTitles = getActivity().getResources().getStringArray(
				R.array.error_titles);
		errorTypes = new ArrayList();
		for (String type : errorTitles) {
			errorTypes.add(type);
		}

		// Touches on the panel's root go to DismissTouchListener.
		view.setOnTouchListener(new DismissTouchListener(this));



		fontTipsLayout = (LinearLayout)view.findViewById(R.id.font_layout);
		fontTipsButtons = (LinearLayout)view.findViewById(R.id.font_layout_buttons);
		
		titleLabel = (TextView) view.findViewById(R.id.include_info_label);
		includeInfoBox = (CheckBox) view
				.findViewById(R.id.include_info_checkbox);
		includeInfoBox.setChecked(false);

		titleView = (TextView) this.view.findViewById(R.id.title);
		inputEdit = (EditText) view.findViewById(R.id.edit);
		submitButton = (Button) view.findViewById(R.id.submit);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		// The font prompt stays hidden unless the style check at the end shows it.
		fontTipsLayout.setVisibility(View.GONE);
		
		
		titleView
				.setTextColor(getActivity().getResources().getColor(R.color.caption));

		titleLabel.setTextColor(getActivity().getResources().getColor(R.color.caption));
		includeInfoBox.setTextColor(getActivity().getResources().getColor(
				R.color.caption));

		submitButton.setBackgroundResource(R.drawable.button);
		cancelButton.setBackgroundResource(R.drawable.cancel_button);

		// The requester shares the handler, so its results arrive through the same
		// SubmitResultHandler as the early-exit message.
		reportSender = new HttpRequester(getActivity(), handler);

		loadingDialog = LoadingDialog.create(getActivity(), "提交中，请稍候...");

		// Submit and the list click listener both receive the same errorTitles array that
		// errorTypes was filled from, so list positions line up with titles.
		submitButton.setOnClickListener(new FontTipsClickListener(this, errorTitles));

		cancelButton.setOnClickListener(new HideKeyboardClickListener(this));

		listContainer = (LinearLayout) view.findViewById(R.id.container);
		listContainer.setBackgroundColor(getActivity().getResources().getColor(
				R.color.menu_background));

		separatorView = view.findViewById(R.id.separator);
		separatorView.setBackgroundColor(getActivity().getResources().getColor(
				R.color.seperator));
		listView.setOnItemClickListener(new MenuItemClickListener2(this, errorTitles));
		int seperatorColor = getActivity().getResources().getColor(R.color.seperator);
		GradientDrawable sd = new GradientDrawable();
		// Dashed divider: stroke width -1, dash 20 px, gap 10 px, drawn as a LINE shape with a
		// divider height of 1.
		sd.setStroke(-1, seperatorColor, 20, 10);
		sd.setShape(GradientDrawable.LINE);
		listView.setDivider(sd);
		listView.setDividerHeight(1);
		// Runs only above Honeycomb, where View.setLayerType is available, and puts the whole
		// panel on a software layer.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		MenuItemAdapter adapter = new MenuItemAdapter(this);
		listView.setAdapter(adapter);
		
		// The font-tips style swaps the panel's content: a new title, the list and text box
		// hidden, the font prompt and its buttons shown. Calling equals on the literal also
		// handles a null style.
		if("webreader_FontTips".equals(style)){
			titleView.setText("下载字体");
			listView.setVisibility(View.GONE);
			fontTipsLayout.setVisibility(View.VISIBLE);
			fontTipsButtons.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * 截屏
	 */
	public String captureScreen() {
		Long beginTime = System.currentTimeMillis();
		View view = hostActivity.findViewById(android.R.id.content);
		// The drawing cache must be enabled before getDrawingCache returns the content view's
		// image.
		view.setDrawingCacheEnabled(true);
		// 将内容视图的图像保存到一个Bitmap中
		Bitmap b = view.getDrawingCache();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream("/sdcard/BookHome2/.erroInfo/screen.png");
			// Compressed as JPEG at quality 20 into the fixed screenshot path; the elapsed time is
			// logged in milliseconds.
			b.compress(Bitmap.CompressFormat.JPEG, 20, fos);
			Log.e("截图时间", "" + (System.currentTimeMillis() - beginTime));

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			// A missing folder or unwritable path lands here; the user sees a toast, yet the path
			// is still returned.
			Toast.makeText(hostActivity, "截取图片失败", Toast.LENGTH_SHORT).show();

		}
		return "/sdcard/BookHome2/.erroInfo/screen.png";
	}

}
