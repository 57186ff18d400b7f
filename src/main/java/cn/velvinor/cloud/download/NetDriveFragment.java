/*
 * Lists one cloud drive's folder, chosen by diskIndex in the fragment arguments, and lets the user
 * check files and fetch them into a local folder for that platform. onCreate reads the arguments
 * and fixes the platform key and executor, and onCreateView builds a NetDriveAdapter over fileList
 * and binds the listeners. Listings are requested from CloudFileLoader with handler;
 * handleFileListMessage replaces fileList, sorts it and pushes it into the adapter, which also
 * clears every check. importSelected starts a per-platform transfer for each checked file,
 * setDownloadProgress feeds progress back to the rows, and addToBookshelf records a finished file
 * in the library.
 */
package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.scan.FileInfo;
import cn.velvinor.iyd.TagFlags;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;

import com.velvinor.kuaipansdk.openApi.KuaiPanApi;
import com.velvinor.kuaipansdk.openApi.KuaiPanSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class NetDriveFragment extends BaseFragment {
	
	private ImageButton backButton;
	private ListView fileListView;
	private LinearLayout emptyView;
	private TextView emptyHintView;
	private TextView pathView;
	private TextView refreshButton;
	private TextView titleView;
	private FrameLayout overlayLayout;
	Button downloadButton;
	Button importAllButton;
	Button selectAllButton;
	LinearLayout parentFolderLayout;
	/**
	 * The fragment's own copy of the listing; the adapter holds a separate copy, so edits here
	 * reach the screen only after adapter.setItems.
	 */
	private List fileList = null;
	/**
	 * Path now on screen; each listing message replaces it, and getParentPath checks it against
	 * the platform's root.
	 */
	String currentPath = "/";
	FileListAdapter adapter;
	/**
	 * Stays -1 when there are no arguments; platform and executor then remain null.
	 */
	int diskIndex = -1;
	LoadingDialog loadingDialog = null;
	private Bundle arguments = null;
	/**
	 * Per-platform executor taken from the app in onCreate; Baidu downloads are submitted to it.
	 */
	ExecutorService executor = null;
	/**
	 * The diskIndex values of the three drives.
	 */
	private final int PLATFORM_BAIDU = 0;
	private final int PLATFORM_SINA = 1;
	private final int PLATFORM_JINSHAN = 2;
	/**
	 * "baidu", "sina" or "jinshan"; it keys download status and names the folder under
	 * diskBookDir.
	 */
	String platform = null;
	/**
	 * Set only when a Baidu listing starts out empty.
	 */
	boolean needsFirstLoad = false;
	
	/**
	 * Passed to every CloudFileLoader call so listing results come back to this fragment.
	 */
	Handler handler = new DownloadMessageHandler(this);
	
	public NetDriveFragment() {
		
	}
	
	/**
	 * Called by NetDriveAdapter with the checked count and by sortBy with 0; the download button
	 * is enabled only when at least one row is checked.
	 */
	final void updateActionButtons(int currentSelect) {
		if (currentSelect > 0) {
			enableButton(downloadButton);
		} else {
			disableButton(downloadButton);
		}

		updateSelectAllText();
	}
	
	/**
	 * Each platform branch counts checked, non-hidden entries and passes them to its own transfer
	 * method. The count includes entries that the method then skips because they are already
	 * waiting or downloading. Other diskIndex values start nothing and report a count of 0, which
	 * reportImportStatistics ignores.
	 */
	final void importSelected() {
        if (!BookManager.isAvailable()) {
            CustomToast.makeTextFromRes(R.string.qd_require_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }
		
		List selStates = adapter.getCheckedStates();
		int selectedCount = 0;
		String from = null;
		switch (diskIndex) {
		case PLATFORM_BAIDU:
			int count = adapter.getCount();
			for (int index = 0; index < count; ++index) {
				// Index i in selStates matches adapter item i because setAllChecked builds the two
				// lists together.
				if ((Boolean) selStates.get(index)) {
					FileInfo item = (FileInfo) adapter.getItem(index);
					if ((item != null) && (!item.isHidden)) {
						selectedCount++;
						downloadItem(index, item);
					}
				}
			}
			from = activity.getResources().getString(R.string.disk_baidu);
			break;
		case PLATFORM_SINA:
			count = adapter.getCount();
			for (int index = 0; index < count; ++index) {
				if ((Boolean) selStates.get(index)) {
					FileInfo item = (FileInfo) adapter.getItem(index);
					if ((item != null) && (!item.isHidden)) {
						selectedCount++;
						importItem(item, index);
					}
				}
			}
			from = activity.getResources().getString(R.string.disk_sina);
			break;
		case PLATFORM_JINSHAN:
			count = adapter.getCount();
			for (int index = 0; index < count; ++index) {
				if ((Boolean) selStates.get(index)) {
					FileInfo item = (FileInfo) adapter.getItem(index);
					if ((item != null) && (!item.isHidden)) {
						selectedCount++;
						downloadKingsoftItem(item, index);
					}
				}
			}
			from = activity.getResources().getString(R.string.disk_kingsoft);
			break;
		}
		reportImportStatistics(from, selectedCount);
	}
	
	/**
	 * Sends a request only when selectedCount is positive. The base URL already holds a query, so
	 * the drive name, the count and the BookApiUtils query string are appended with "&".
	 */
	private void reportImportStatistics(String from, int selectedCount) {
		if (selectedCount > 0) {
			String url = "http://s.bookapp.example/mobile/reader/statistics/bookshelf/netdrive/import?importType=netdrive";
			if (url.contains("?")) {
				url = url + "&netDriveName=" + from + 
						"&fileCount=" + selectedCount + "&" + BookApiUtils.buildQueryString(activity, "");
			} else {
				url = url + "?netDriveName=" + from + 
						"&fileCount=" + selectedCount + "&" + BookApiUtils.buildQueryString(activity, "");
			}
			HttpRequester http = new HttpRequester(activity, null);
			http.request(url, -1);
		}
	}
	
	/**
	 * Status 1 shows a toast, and status 0 returns quietly, so a waiting file is not queued twice.
	 * The target path is diskBookDir + platform + "/" + file name, e.g. diskBookDir +
	 * "baidu/a.txt". Nothing starts if the book is already in the library or no fragment is tagged
	 * disk_list_fragment.
	 */
	private void downloadItem(int index, FileInfo item) {
        if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) == 1) {
            CustomToast.makeTextFromRes(R.string.disk_in_download_or_wait, Toast.LENGTH_SHORT).show();
            return;
        } else if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) == 0) {
            return;
        } 
        CloudDiskFragment cloudDiskFragment =
			(CloudDiskFragment) activity.findFragmentByTag("disk_list_fragment");
        
        File diskFile = new File(BookManager.diskBookDir + platform + "/" + item.fileName);
		if (!DiskSyncUtils.isBookExists(getActivity(), item.bookId)) {
			if (cloudDiskFragment != null) {
                com.baidu.b.g baiduClient = cloudDiskFragment.getBaiduClient();
                String fromPath = item.filePath;
                String toDir = BookManager.diskBookDir + platform + "/";
                File saveDir = new File(toDir);
                // Creates the platform folder on first use.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                // Skips names that resolve outside the folder, such as "../x.txt".
                if (!isInsideDir(saveDir, item.fileName)) {
                    return;
                }
                String toPath = toDir + item.fileName;
				Thread download = new Thread(new DownloadTask(this, item, index, baiduClient, fromPath, toPath));
                // Marks the file as waiting (0) before submitting it, so getView, toggleChecked
                // and a repeated import treat it as busy at once.
                DiskSyncUtils.saveDownloadStatus(ReadingJoyApp.app, item.filePath, 0, platform);
                executor.execute(download);
			}
		}
    }
	
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
	 * as "/books2/x" from passing as inside "/books". An IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, String name) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			String target = new File(dir, name).getCanonicalPath();
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Uses the same status checks as downloadItem and also skips favorites; DiskTransferLauncher
	 * runs the transfer with a callback that carries the row index.
	 */
	private void importItem(FileInfo item, int index) {
		if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) == 1) {
			CustomToast.makeTextFromRes(R.string.disk_in_download_or_wait, Toast.LENGTH_SHORT).show();
			return;
		} else if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) == 0) {
			return;
		} else if (item.isFavorite) {
			return;
		}
		DiskTransferLauncher.startSinaDownload(item, 
				new DownloadCallback(this, index, item));
		
	}
	
	/**
	 * Kingsoft counterpart of importItem, with the same status and favorite checks and its own
	 * callback type.
	 */
	private void downloadKingsoftItem(FileInfo item, int index) {
		if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) == 1) {
			CustomToast.makeTextFromRes(R.string.disk_in_download_or_wait, Toast.LENGTH_SHORT).show();
			return;
		} else if (DiskSyncUtils.getDownloadStatus(item.filePath, platform) == 0) {
			return;
		} else if (item.isFavorite) {
			return;
		}
		DiskTransferLauncher.startKingsoftDownload(item, new AltDownloadCallback(this, index, item));
	}
	
	/**
	 * Adds the file at path as a book only if it exists and item.bookId is not yet in the library.
	 * The title is the file name, and author and publisher come from default string resources. Any
	 * exception inside is caught here, so callers never see it.
	 */
	void addToBookshelf(String path, FileInfo item) {
		try {
			File bookFile = new File(path);
			if (bookFile.exists()) {
				if (!DiskSyncUtils.isBookExists(activity, item.bookId)) {
					BookDao bookDao = new BookDao();
					String coverPath = null;
		            if (path.endsWith(".epub")) {
		                ExtractResult result = EpubCoverExtractor.extractCover(path, BookManager.coverCacheDir);
		                if (result.coverPath != null && result.coverPath.length() != 0) {
		                	// Keeps only the part after the last '/', e.g. "/cache/covers/c1.jpg"
		                	// gives "c1.jpg".
		                	coverPath = result.coverPath.substring(result.coverPath.lastIndexOf('/') + 1);
		                }
		            }
					String bookType = bookDao.getFileType(path);
					String bookId = item.bookId;
	                BookListInfo info = new BookListInfo();
	                info.bookId = bookId;
	                info.name = bookFile.getName();
	                info.author = activity.getResources().getString(R.string.disk_default_author);
	                info.bookStatus = activity.getResources().getString(R.string.disk_default_publisher);
	                info.description = "";
	                info.sourceName = "";
	                info.state = 0;
	                info.url = path;
	                info.date = System.currentTimeMillis();
	                info.extraInfoC = PinyinUtil.toPinyin(info.name, 100);
	                info.rank = 0;
	                info.icon = coverPath;
	                String letter;
	                // Sort letter: the first character of the pinyin title, uppercased, is kept if
	                // it is A–Z; anything else becomes "#", e.g. "3body" gives "#".
	                letter = info.extraInfoC.substring(0, 1).toUpperCase();
	                if (letter.matches("[A-Z]")) {  
	                    info.sortLetter = letter.toUpperCase(); 
                	} else {
                    	info.sortLetter = "#";  
                	}
	                try {
	                    // A file type that is not numeric falls back to 1.
	                    info.sortId = Integer.parseInt(bookType);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    info.sortId = 1;
	                }
	                info.size = bookFile.length();
	                info.tag = "未分类";
	                info.extraInfoA = "";
	                File tmpFile = new File(path);
	                if (null != tmpFile && tmpFile.exists()) {
	                    // The extension is the text after the last dot, e.g. "novel.v2.epub" gives
	                    // "epub"; a name without a dot yields the whole name.
	                    String[] fileNameSplit = tmpFile.getName().split("\\.");
	                    info.extraInfoD = fileNameSplit[fileNameSplit.length - 1];
	                } else {
						info.extraInfoD = "unknown";
	                }
	                TagFlags.setFlag(TagFlags.TAG_SHELF, true);
	                TagFlags.setFlag(TagFlags.TAG_SHELF_SEARCH, true);
					bookDao.insertBook(activity, UserPrefs.getUSER(), info);
					BookShelfManager.getInstance(activity).insertLimited(info);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	private void updateTitle() {
		if (diskIndex == PLATFORM_BAIDU) {
			titleView.setText(getActivity().getResources().getString(R.string.disk_baidu));
		} else if (diskIndex == PLATFORM_SINA) {
			titleView.setText(getActivity().getResources().getString(R.string.disk_sina));
		} else if (diskIndex == PLATFORM_JINSHAN) {
			titleView.setText(getActivity().getResources().getString(R.string.disk_kingsoft));
		} else {
			// Any other diskIndex gets the generic drive label.
			titleView.setText("网盘");
		}
	}
	
	/**
	 * Must run after the view lookups in onCreateView, since these fields are null before then;
	 * each listener is given this fragment.
	 */
	private void bindListeners() {
		fileListView.setOnItemClickListener(new ItemClickListener(this));
		backButton.setOnClickListener(new PathClickListener(this));
		downloadButton.setOnClickListener(new ClearSelectionListener(this));
		selectAllButton.setOnClickListener(new ToggleSelectAllListener(this));
		importAllButton.setOnClickListener(new SortButtonListener(this));
		parentFolderLayout.setOnClickListener(new ScanStartListener(this));
		emptyHintView.setOnClickListener(new DiskHelpClickListener(this));
		refreshButton.setOnClickListener(new DiskHelpTextClickListener(this));
		overlayLayout.setOnClickListener(new DownloadClickListener(this));
	}
	
	/**
	 * Needs fileList set by onCreate. The hint shows only for an empty listing at
	 * "/apps/Readingjoy", and the refresh button shows only for Baidu while the hint is hidden.
	 */
	private void updateViewVisibility() {
		if (fileList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		
		if (fileList.size() == 0 && "/apps/Readingjoy".equals(currentPath)) {
			emptyHintView.setVisibility(View.VISIBLE);
		} else {
			emptyHintView.setVisibility(View.GONE);
		}
		
		if (emptyHintView.getVisibility() == View.GONE && diskIndex == PLATFORM_BAIDU) {
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.INVISIBLE);
		}
		
		// stays true while no selectable file has been found
		boolean isAllSelected = true;
		// Stops at the first selectable entry. A listing of only hidden or favorite entries leaves
		// the flag true, which disables all three buttons. The download button starts disabled
		// either way because adapter.setItems cleared the checks.
		int count = fileList.size();
		for (int i = 0; i < count; i++) {
			FileInfo item = (FileInfo) fileList.get(i);
			if (item != null) {
				if ((!item.isHidden) && (!item.isFavorite)) {
					isAllSelected = false;
					break;
				} else {
					isAllSelected = true;
				}
			}
		}
		if (fileList.size() == 0 || isAllSelected) {
			disableButton(importAllButton);
			disableButton(downloadButton);
			disableButton(selectAllButton);
		} else {
			enableButton(importAllButton);
			disableButton(downloadButton);
			enableButton(selectAllButton);
		}
	}
	
	void enableButton(Button button) {
		button.setTextColor(activity.getResources().getColor(R.color.bookmark_select_color));
		button.setEnabled(true);
	}
	
	void disableButton(Button button) {
		button.setTextColor(activity.getResources().getColor(R.color.button_dark_color));
		button.setEnabled(false);
	}
	
	/**
	 * Also clears every check through setItems; a null or empty list is left alone and the adapter
	 * is not reset.
	 */
	private void sortByName() {
		if (fileList != null) {
			if (!fileList.isEmpty()) {
				sort(new ChineseNameComparator(this));
				adapter.setItems(fileList);
			}
		}
	}

	/**
	 * Uses TimeDescComparator, then refreshes the adapter, which clears the checks.
	 */
	private void sortOldestFirst() {
		if (fileList != null) {
			if (!fileList.isEmpty()) {
				sort(new TimeDescComparator(this));
				adapter.setItems(fileList);
			}
		}
	}

	/**
	 * Uses TimeAscComparator, then refreshes the adapter, which clears the checks.
	 */
	private void sortNewestFirst() {
		if (fileList != null) {
			if (!fileList.isEmpty()) {
				sort(new TimeAscComparator(this));
				adapter.setItems(fileList);
			}
		}

	}
	
	/**
	 * Asks the loader for the current platform to list path, and the result arrives through
	 * handler. Kingsoft gets a new KuaiPanApi on the shared session for each call, and an unknown
	 * diskIndex requests nothing.
	 */
	final void startPlatformDownload(String path) {
		switch (diskIndex) {
		case PLATFORM_BAIDU:
			CloudFileLoader.loadBaiduFiles(path, handler);
			break;
		case PLATFORM_SINA:
			CloudFileLoader.loadFilesInThread(path, handler);
			break;
		case PLATFORM_JINSHAN:
			KuaiPanApi kpApi = new KuaiPanApi(KuaiPanSession.getInstance(getActivity()));
			CloudFileLoader.loadKuaipanFiles(path, handler, kpApi);
			break;
		}
	}
	
	/**
	 * The adapter stores the values and redraws, showing the percentage only on that row.
	 */
	void setDownloadProgress(int downloadIndex, int downloadProgress) {
		adapter.updateDownloadProgress(downloadIndex, downloadProgress);
	}
	
	/**
	 * Reads the bundle keys "fileinfoList" and "filepath". sortByName skips an empty list, so the
	 * explicit setItems here is what clears the adapter for an empty folder. A null list changes
	 * nothing and leaves the loading dialog open.
	 */
	void handleFileListMessage(Message msg) {
		List messageFileList = (List) msg.getData().getSerializable("fileinfoList");
		if (messageFileList != null) {
			currentPath = msg.getData().getString("filepath");
			fileList.clear();
			fileList.addAll(messageFileList);
			sortByName();
			updateViewVisibility();
			adapter.setItems(fileList);
			pathView.setText(currentPath);
			updateSelectAllText();
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Hidden entries behave as folders, so a click lists their path through the Baidu loader;
	 * other entries toggle their check. The Sina and Kingsoft handlers below follow the same
	 * pattern.
	 */
	void onItemClick(View view, int position) {
		FileInfo item = (FileInfo) adapter.getItem(position);
		if (item.isHidden) {
			CloudFileLoader.loadBaiduFiles(item.filePath, handler);
		} else {
			adapter.toggleChecked(view, position);
		}
	}
	
	final void onSinaItemClick(View view, int position) {
		FileInfo item = (FileInfo) adapter.getItem(position);
		if (item.isHidden) {
			CloudFileLoader.loadFilesInThread(item.filePath, handler);
		} else {
			adapter.toggleChecked(view, position);
		}
	}
	
	final void onKingsoftItemClick(View view, int position) {
		FileInfo item = (FileInfo) adapter.getItem(position);
		if (item.isHidden) {
			KuaiPanApi kpApi = new KuaiPanApi(KuaiPanSession.getInstance(getActivity()));
			CloudFileLoader.loadKuaipanFiles(item.filePath, handler, kpApi);
		} else {
			adapter.toggleChecked(view, position);
		}
	}
	
	/**
	 * Does nothing until onCreateView has created the adapter.
	 */
	private void updateSelectAllText() {
		if (adapter != null) {
			if (adapter.isAllSelected()) {
				selectAllButton.setText(getActivity().getResources().getString(R.string.trip_publish_cancel_selected));
			} else {
				selectAllButton.setText(getActivity().getResources().getString(R.string.icon_dialog_select));
			}
		}
	}
	
	/**
	 * Sorts fileList in place, and callers must pass it to adapter.setItems for the rows to
	 * change.
	 */
	private void sort(final Comparator comparator) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(fileList, comparator);
	}
	
	/**
	 * 0, 1 and 2 select the sort; other values leave the order unchanged. Passing 0 to
	 * updateActionButtons matches the checks cleared by setItems.
	 */
	public void sortBy(int sort) {
		switch (sort) {
		case 0:
			sortOldestFirst();
			break;
		case 1:
			sortNewestFirst();
			break;
		case 2:
			sortByName();
			break;
		}
		updateActionButtons(0);
	}
	
	/**
	 * Returns null after a toast when path is already the root. For Baidu,
	 * "/apps/Readingjoy/books" gives "/apps/Readingjoy". For other drives, "/books" has its slash
	 * at index 0 and gives "/", while "/a/b" gives "/a".
	 */
	public String getParentPath(String path) {
		if (diskIndex == PLATFORM_BAIDU && path.equals("/apps/Readingjoy")) {
			CustomToast.makeText("已经是根目录了", Toast.LENGTH_SHORT).show();
		} else if (diskIndex == PLATFORM_SINA && path.equals("/")) {
			CustomToast.makeText("已经是根目录了", Toast.LENGTH_SHORT).show();
		} else if (path.equals("/")) {
			CustomToast.makeText("已经是根目录了", Toast.LENGTH_SHORT).show();
		} else {
			int splitIndex = path.lastIndexOf('/');
			if (diskIndex == PLATFORM_BAIDU || splitIndex != 0) {
				return path.substring(0, splitIndex);
			} else {
				return path.substring(0, splitIndex + 1);
			}
		}
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileList = new ArrayList();
		arguments = getArguments();
		if (arguments != null) {
			// Argument keys: "diskFileList" seeds the listing, "currentPath" sets the shown path,
			// and "diskIndex" picks the drive.
			List folderList = (List) arguments.getSerializable("diskFileList");
			fileList.clear();
			if (folderList != null) {
				fileList.addAll(folderList);
			}
			currentPath = arguments.getString("currentPath");
			diskIndex = arguments.getInt("diskIndex");
		}
		
		loadingDialog = LoadingDialog.createWithFlag(getActivity(), 
				getActivity().getResources().getString(R.string.user_loading),
				null, DialogFlags.FORBID_CANCEL_FLAG);
		
		// Only one of these checks matches; for any other index, platform and executor remain
		// null.
		if (diskIndex == PLATFORM_BAIDU) {
			platform = "baidu";
			executor = ReadingJoyApp.getInstance().getExecutor1();
		} 
		if (diskIndex == PLATFORM_SINA) {
			platform = "sina";
			executor = ReadingJoyApp.getInstance().getExecutor2();
		}
		if (diskIndex == PLATFORM_JINSHAN) {
			platform = "jinshan";
			executor = ReadingJoyApp.getInstance().getExecutor3();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.cloud_download_netdrive, container,
	            false);
	    // Relies on onCreate having set platform and fileList, which the fragment lifecycle calls
	    // first.
	    adapter = new NetDriveAdapter(this, getActivity(), fileList, platform);
		titleView = (TextView) view.findViewById(R.id.activity_title);
		fileListView = (ListView) view.findViewById(R.id.folder_list);
		backButton = (ImageButton) view.findViewById(R.id.back_button);
		selectAllButton = (Button) view.findViewById(R.id.select_all_button);
		downloadButton = (Button) view.findViewById(R.id.download_button);
		importAllButton = (Button) view.findViewById(R.id.import_all_button);
		pathView = (TextView) view.findViewById(R.id.path_view);
		parentFolderLayout = (LinearLayout) view.findViewById(R.id.parent_folder_layout);
		emptyView = (LinearLayout) view.findViewById(R.id.scanning_layout);
		emptyHintView = (TextView) view.findViewById(R.id.empty_view);
		overlayLayout = (FrameLayout) view.findViewById(R.id.overlay_layout);
		refreshButton = (TextView) view.findViewById(R.id.not_found_btn);
		
		fileListView.setAdapter(adapter);
        
        pathView.setText(currentPath);
        bindListeners();
        
        updateTitle();
        
        // needsFirstLoad is set only for an empty Baidu listing.
        if (fileList.size() == 0 && diskIndex == PLATFORM_BAIDU) {
			needsFirstLoad = true;
		}
        if (diskIndex == PLATFORM_JINSHAN) {
        	// Kingsoft listings passed in the arguments are sorted by name here; the other drives
        	// keep the order they arrived in.
        	sortByName();
        }
        updateViewVisibility();
        
	    return view;
	}
}
