/*
 * Holds the app's file layout and bookkeeping for bundled books. Static constants build most
 * storage paths from appRootDir, and static helpers derive per-book, per-user and URL paths from
 * them. At class load it also points AppPaths at the book cache and at a note folder for the user
 * logged in then. The singleton's instance methods import bundled books from the APK assets.
 * downloadBook checks a per-user SharedPreferences flag. importAssetBook copies the files, records
 * a BookListInfo through BookDao and the shelf, and stores the chapter list in BookCacheManager.
 * Other helpers check connectivity and copy or unpack files.
 */
package cn.velvinor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;

import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.member.MemberInfo;
import cn.velvinor.member.MemberInfoStore;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.ReaderView;

import com.velvinor.readeriyd.AppPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
*书籍管理器
*/
public class BookManager {
	/**sd卡路径*/
	public static final String SDCARD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Created eagerly during class initialization; the private constructor does nothing, so it
	 * does not depend on the path constants declared after it.
	 */
	private static BookManager instance = new BookManager();
	/**正常发行版与指定样式版是用到不同的appKey*/
	public static String getAppKey() {
		// isSingleBookEdition always returns true, so this always yields the single-book key.
		return isSingleBookEdition() ? "<APP_KEY_SINGLE_BOOK>" : "<APP_KEY_DEFAULT>";
	}
	
	/**单本发行版编译标志，*/
	public static boolean isSingleBookEdition() {
		return true;
	}
	public static BookManager getInstance() {
		if (instance == null)
			instance = new BookManager();
		return instance;
	}

	private BookManager() {}

	/**应用名称路径*/
	public static final String appName = getAppName();
	/**
	 * A fixed external-card path, not under appRootDir; with appName it reads
	 * "/sdcard-ext/ReadingJoy2/.books/".
	 */
	public static final String sdcardBooksDir="/sdcard-ext/"+appName+".books/";
	/**应用数据根目录*/
	public static final String appRootDir = DeviceInfo.getDataDir(ReadingJoyApp.app).getAbsolutePath() + "/" + appName;
	/**中转下载目录*/
	public static final String downloadDir = appRootDir + "download/";
	/**本地N书存放目录*/
	public static final String booksDir = appRootDir + ".books/";
	/**相册DCIM目录*/
	public static final String dcimDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM).toString() + "/";
	/**会员N书存放目录*/
	public static final String memberBooksDir = appRootDir + ".memberBooks/";
	/**讨论组草稿目录*/
	public static final String groupDir  = booksDir + "group/";
	/**讨论文本草稿*/
	public static final String topicDraftFile =  booksDir + "group/topic_draft.txt";
	/**书籍缓存目录，其实是NRM缓存目录*/
	public static final String bookCacheDir = appRootDir + ".cache/book/";
	/**更新缓存目录*/
	public static final String updateCacheDir = appRootDir + ".cache/update/";
	/**封面缓存目录*/
	public static final String coverCacheDir = appRootDir + ".cache/cover/";
	/**字体目录*/
	public static final String fontDir = appRootDir + "share/font/";
	/**下载的字体目录*/
	public static final String fontDownloadDir = fontDir + "download/";
	/*自定义封面可换背景*/
	public static final String coverBgDir =  coverCacheDir + "bg/";
	/**自定义封面用户背景*/
	public static final String coverUserDir = coverCacheDir + "user/";
	/**自定义封面聊天背景*/
	public static final String coverChatDir = coverCacheDir + "chat/";
	/**当前主题目录*/
	public static final String currentThemeFile = appRootDir + "share/theme/.current";
	/**当前主题css文件*/
	public static final String currentThemeCssFile = appRootDir + "share/theme/.current/theme.css";
	/**主题目录*/
	public static final String themeDir = appRootDir + "share/theme/";
	/**安装ID文件*/
	public static final String installIdFile = appRootDir + ".installid.xml";
	/*本地推荐存放*/
	public static final String recommendBookListFile = booksDir + "recommendBookList.txt";
	/**page文件存放总文件夹*/
	public static final String pageCacheDir = appRootDir + ".cache/page/";
	/**本地网页存放*/
	public static final String mobileHtmlDir = pageCacheDir + "mobile/";
	/**
	 * Joins the file scheme with the absolute page cache path, so the recommend and sort page URLs
	 * below point inside mobileHtmlDir, the folder extractHtmlAssets unpacks html.zip into.
	 */
	public static final String pageFileUrlPrefix = getFileUrlPrefix() + pageCacheDir;
	public static final String recommendIndexUrl = pageFileUrlPrefix + "mobile/webview/bookIndex/recommand_index.html";
	public static final String recommendPage2Url = pageFileUrlPrefix + "mobile/webview/bookIndex/recommand_2.html";
	public static final String recommendPage3Url = pageFileUrlPrefix + "mobile/webview/bookIndex/recommand_3.html";
	public static final String bookInfoDir = pageCacheDir + "bookinfo/";
	public static final String tocDir = pageCacheDir + "toc/";
	/*前台设置底部可自定义配图*/
	public static final String customBgImageFile = coverCacheDir + "bg/customImg.png";
	/*前台设置底部可自定义配图，临时存放*/
	public static final String tmpCustomBgImageFile = coverCacheDir + "bg/tmpCustomImg.png";
	public static final String sortIndexUrl = pageFileUrlPrefix + "mobile/webview/sortList/sort_index.html";
	public static final String diskBookDir = appRootDir + "diskBook/";
	
	static {
		// 设置NRM的缓存目录
		AppPaths.cacheRoot = bookCacheDir;
		// 设置NRM的笔记缓存目录
		String loginName = UserPrefs.getUSER(); 
		// This block runs once at class load, so the note folder is keyed to whatever
		// UserPrefs.getUSER returned then; nothing here recomputes it on a later login.
		AppPaths.bijiDir = "/data/data/com.velvinor.reader.book706741/databases/" + loginName + "notecache/";
	}
		
	/**默认封面资源ID*/
	public static int getDefaultCoverResId() {
		return R.drawable.shelf_icon_default;
	}
	/**云同步设置是否同步*/
	public static boolean isCloudSyncEnabled() { return CloudSyncManager.getInstanceFromApp().getSettingsSync().isAuthorized(); }
	/**当前网络是否wifi*/
	public static boolean isWifiConnected() {
		// 读取网络状态
		ConnectivityManager cm = (ConnectivityManager) ReadingJoyApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, or one not available, the result is false; only an available
		// Wi-Fi network gives true.
		NetworkInfo info = cm.getActiveNetworkInfo();
		// 检测网络是否可用，如果可用再检测网络类型
		if (info != null && info.isAvailable()) {
			return info.getType() == ConnectivityManager.TYPE_WIFI ? true : false;
		} else {
			return false;
		}
	}
	
	/**获取epub存放目录 */
	public static String getEpubDir() {
		String loginName = UserPrefs.getUSER();
		// An empty login name stores epubs under a shared .tmp_user folder; otherwise the name
		// gets its own folder, e.g. user u1 maps to appRootDir + ".u1/.books/epub/".
		// getMemberEpubDir below follows the same rule.
		if(loginName.equals("")){
			return appRootDir+".tmp_user/.books/epub/";
		}else{
			return appRootDir+"."+loginName+"/.books/epub/";
		}
	}
	
	/**获取会员epub存放目录*/
	public static String getMemberEpubDir() {
		String loginName = UserPrefs.getUSER();
		if(loginName.equals("")){
			return appRootDir+".tmp_user/.memberBooks/epub/";
		}else{
			return appRootDir+"."+loginName+"/.memberBooks/epub/";
		}
	}
	
	/**根据bookUrl返回本地epub路径*/
	public static String getEpubPath(String bookUrl){
		// Null or empty urls give null; otherwise the url and the current user's epub folder are
		// passed to ReaderView.resolvePath.
		if (bookUrl == null || bookUrl.equals("")) {return null;}
		return ReaderView.resolvePath(bookUrl, getEpubDir());
	}
	
	/**根据bookUrl返回会员本地epub路径*/
	public static String getMemberEpubPath(String bookUrl){
		if (bookUrl == null || bookUrl.equals("")) {return null;}
		return ReaderView.resolvePath(bookUrl, getMemberEpubDir());
	}
	
	/**根据bid返回书籍内容所在文件夹*/
	public static String getBookDir(String bid) {
		if (bid == null || bid.equals("")) {return null;}
		// Each book lives in its own folder named after its id, e.g. "123" gives booksDir +
		// "123.iyd/"; importAssetBook writes there and requires the folder to exist before
		// recording the book.
		return booksDir + bid + ".iyd/";
	}
	
	/**根据bid返回会员书籍内容所在文件夹*/
	public static String getMemberBookDir(String bid) {
		if (bid == null || bid.equals("")) {return null;}
		return memberBooksDir + bid + ".iyd/";
	}
	
	/**
	 * 产生日志标签
	 * @param pre 字符串
	 * @return 带调用者信息的日志标签
	 */
	public static String buildLogTag(String pre){
		StringBuffer result = new StringBuffer();
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		result.append(pre).append("_").append(stack[1].getClassName()).append("_")
			.append(stack[1].getMethodName()).append("_").append(stack[1].getLineNumber());
		return result.toString();
	}
	
	/**从链接中提取文件名*/
	public static String getFileNameFromUrl(String url) {
		String fileName = "";
		if (url == null) return fileName;
		url = url.trim();
		// With no slash lastIndexOf gives -1, so substring(0) keeps the whole trimmed string.
		int index = url.lastIndexOf("/");
		fileName = url.substring(index + 1);
		try {
			// Decoding twice undoes double encoding: for "a/b/my%2520book.txt" the last segment
			// "my%2520book.txt" becomes "my%20book.txt" and then "my book.txt". A failed decode is
			// logged and the value reached so far is returned.
			fileName = URLDecoder.decode(fileName,"UTF-8");
			fileName = URLDecoder.decode(fileName,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}
	
	/**
	 * getBaseUrl returns this same prefix.
	 */
	public static String getFileUrlPrefix() { return "file:///"; }
	/**获取应用名称*/
	public static final String getAppName() { return "ReadingJoy2/"; }
	/**小屏幕*/
	public static boolean isSmallScreen() { return getScreenMinSize() != 0 && getScreenMinSize() < 720; }
	public static int getScreenMinSize() {
		int w = UserPrefs.getDisplayWidth();
		int h = UserPrefs.getDisplayHeight();
		// The shorter side regardless of orientation: 1080 by 1920 and 1920 by 1080 both give
		// 1080. isSmallScreen treats 0 as unknown and returns false, while 480 gives true since it
		// is under 720.
		return w >= h ? h : w;
	}
	/**
	 * bookCacheDir already ends in a slash, so iydid "b1" and umdid 7 give bookCacheDir +
	 * "/umd/cache/b1_7.iydepub".
	 */
	public static String getUmdCachePath(String iydid, long umdid) { return bookCacheDir + "/umd/cache/" + iydid + "_" + umdid + ".iydepub"; }

	/**保存会员信息，会员类型变化时刷新会员书架*/
	public static boolean updateMemberInfo(MemberInfoStore store, MemberInfo info) {
		if (store == null || info == null) return false;
		// The old record is read before saving, so the comparison sees the previous member type;
		// the shelf is refreshed only when the type changed and a MemberShelfView is currently
		// set.
		MemberInfo oldInfo = MemberInfoStore.getMemberInfo(UserPrefs.getUSER());
		store.saveMemberInfo(info);
		if (info.memberType != oldInfo.memberType && MemberShelfView.current != null) {
			MemberShelfView.current.refreshShelf(true);
		}
		return true;
	}
	
	/**保存包月信息，订阅状态变化时刷新会员书架*/
	public static boolean updateShelfItem(SubscriptionManager manager, SubscriptionInfo info) {
		if (manager == null || info == null) return false;
		// Same pattern as updateMemberInfo, but the previous subscription is looked up by the new
		// record's userKey rather than by the logged-in user.
		SubscriptionInfo oldInfo = SubscriptionManager.readSubscription(info.userKey);
		manager.saveSubscription(info);
		if (info.subscribed != oldInfo.subscribed && MemberShelfView.current != null) {
			MemberShelfView.current.refreshShelf(true);
		}
		return true;
	}

	/** Local name of a book known by title and size, e.g. "书名_1024.umd". */
	public static String buildFileName(String title, long size) {
		return title + "_" + size + ".umd";
	}

	/** Pages under this prefix are local and get no request parameters. */
	public static String getBaseUrl() { return getFileUrlPrefix(); }

	/**拷贝文件*/
	public static boolean copyFile(String oldPath, String newPath) {
		// Null or empty paths, or a missing source file, return false before anything is created.
		if (oldPath == null || oldPath.equals("") || newPath == null || newPath.equals(""))
			return false;
		File oldFile = new File(oldPath);
		if (!oldFile.exists()) return false;
		// 确保目标路径存在
		File file = new File(newPath);
		// Missing parent folders of the target are created first so createNewFile and the output
		// RandomAccessFile can open it.
		if (!file.getParentFile().exists())
			file.getParentFile().mkdirs();
		try {
			if (!file.exists())
				file.createNewFile();
			// 开始读源文件，写目标文件
			RandomAccessFile in = new RandomAccessFile(oldFile, "rw");
			FileChannel inC = in.getChannel();
			RandomAccessFile out = new RandomAccessFile(newPath, "rw");
			FileChannel outC = out.getChannel();
			// Copies the whole source, inC.size() bytes, in one channel transfer starting at
			// position 0 of the target.
			outC.transferFrom(inC, 0, inC.size());
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			// On any failure the target's parent folder is registered for deletion when the VM
			// exits, the error is logged and false is returned.
			file.getParentFile().deleteOnExit();
			e.printStackTrace();
			return false;
		}
	}
	
	
	public static boolean isAvailable() {return isAvailable(ReadingJoyApp.app);}
	public static boolean isAvailable(Context context) {
		ConnectivityManager man = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself available; unlike
		// isWifiConnected, the network type does not matter.
		return man.getActiveNetworkInfo() != null && man.getActiveNetworkInfo().isAvailable();
	}
	private static int cacheState = -1;
	public static final int columnCount;
	static {
		if (getScreenMinSize() < 480) {}
		// columnCount is 5 whatever the screen size.
		columnCount = 5;
	}
	
	public static void extractNoteAssets() {
		// Unpacks the bundled note pages into readerModuleDir through a temporary note.zip; if
		// copying the asset fails, the error is only logged and unzip and delete still run.
		String zipFile = readerModuleDir + "note.zip";
		AssetManager am = ReadingJoyApp.app.getAssets();
		try {
			FileUtils.copyStream(am.open("webreader/note/note.zip"), zipFile, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileUtils.unzip(zipFile, readerModuleDir);
		File file = new File(zipFile);
		file.delete();
	}
	
	public static final String readerModuleDir = appRootDir + ".module/reader/";
	public static final String noteDir = readerModuleDir + "note/";
	/**展示笔记地址*/
	public static final String notesPageUrl = "file:///" + readerModuleDir + "notes.html";
	public static final String noteListPageUrl = "file:///" + readerModuleDir + "notelist.html";
	public static final String helpPageUrl = "file:///" + readerModuleDir + "help.html";
	public static final String rssCacheDir = appRootDir + ".cache/rss/";
	public static final String contentDraftFile =  rssCacheDir + "content_draft.txt";
	
	public static final String knowledgeDir = appRootDir + ".module/knowledge/";
	public static final String knowledgeDraftPath = knowledgeDir + "draft.txt";
	/** The note editor page and the directory it is unpacked to. */
	public static final String editNotePath = notesPageUrl;
	public static final String noteHtmlDir = readerModuleDir;
	/** Where notes are written out as html and zip for sharing. */
	public static final String noteExportDir = noteDir;
	public static final String localFontDir = fontDir;
	public static final String userCoverDir = coverUserDir;
	public static final String bookCoverDir = coverCacheDir;
	public static final String coverDir = coverCacheDir;
	public static final String rootDir = appRootDir;
	/** Where app updates are downloaded to. */
	public static final String updateChannel = updateCacheDir;
	/** Default index of the reader's custom style buttons. */
	public static final int headerLineCount = 0;
	public static final String latestKnowledgeFile = appRootDir + ".module/knowledge/latest.html";
	public static final String attentionKnowledgeFile = appRootDir + ".module/knowledge/attention.html";
	public static final String collectKnowledgeFile = appRootDir + ".module/knowledge/collect.html";
	public static final String hotKnowledgeFile = appRootDir + ".module/knowledge/hot.html";
	public static final String latestKnowledgeUrl = "file:///" + latestKnowledgeFile;
	public static final String attentionKnowledgeUrl = "file:///" + attentionKnowledgeFile;
	public static final String collectKnowledgeUrl = "file:///" + collectKnowledgeFile;
	public static final String hotKnowledgeUrl = "file:///" + hotKnowledgeFile;
	
	/**是否曾经下载过这本书了*/
	boolean isBookDownloaded(String bookId) {
		// Flags are kept per login name in a preferences file named "InBook" plus the user, keyed
		// by book id; an id never marked reads as false.
		SharedPreferences sp = ReadingJoyApp.app.getSharedPreferences("InBook" + UserPrefs.getUSER(), Context.MODE_PRIVATE);
		return sp.getBoolean(bookId,false);
	}
	
	/**
	 * Writes the flag isBookDownloaded reads, for the user logged in now; commit writes it
	 * synchronously.
	 */
	void markBookDownloaded(String bookId) {
		SharedPreferences sp = ReadingJoyApp.app.getSharedPreferences("InBook" + UserPrefs.getUSER(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(bookId, true);
		editor.commit();
	}
	
	public void downloadBook(final String bookId, final Handler handler) {
		if (isSingleBookEdition()) {// 单本
			BookReader app = new BookReader(ReadingJoyApp.app, 0);
			// Single-book edition: the flag is set before importing, so an import that stops
			// midway is not attempted again for this user.
			if (!app.hasLocalRecord(booksDir + bookId + ".iyd/", true) && !isBookDownloaded(bookId)) {
				markBookDownloadedForUser( bookId, UserPrefs.getUSER());
				importAssetBook("book/singlebook/" + bookId + ".iyd/", handler);
			}
		} else {//正常版
			BookReader app = new BookReader(ReadingJoyApp.app, 0);
			// Normal edition: importAssetBook catches its own errors, so the flag is set after it
			// whether or not every file was copied.
			if (!app.hasLocalRecord(booksDir + bookId + ".iyd/", true) && !isBookDownloaded(bookId)) {
				importAssetBook("book/" + bookId + ".iyd/", handler);
				markBookDownloaded(bookId);
			}
		}
		
		BookReader app = new BookReader(ReadingJoyApp.app, 0);
		if (!app.hasLocalRecord(booksDir + bookId + ".iyd/", true) && !isBookDownloaded(bookId)) {
			importAssetBook("book/" + bookId + ".iyd/", handler);
			markBookDownloaded(bookId);
		}
	}
	
	/**
	 * Runs the default imports on a DefaultBookLoader thread so the caller is not blocked; handler
	 * is passed through to downloadBook.
	 */
	public void loadDefaultBooks(final Handler handler) {
		(new DefaultBookLoader(this, handler)).start();
	}
	
	public void extractHtmlAssets() {
		AssetManager am = ReadingJoyApp.app.getAssets();
		try {
			File tmp = new File(mobileHtmlDir + "html.zip");
			// The zip is copied out of the assets, unpacked into mobileHtmlDir and then removed;
			// any exception skips the remaining steps and is only logged.
			FileUtils.copyStream(am.open("html/html.zip"), mobileHtmlDir + "html.zip", false);
			FileUtils.unzip(mobileHtmlDir + "html.zip", mobileHtmlDir);
			tmp.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void extractKnowledgeAssets() {
		AssetManager am = ReadingJoyApp.app.getAssets();
		try {
			File tmp = new File(knowledgeDir + "knowledge.zip");
			// Same steps as extractHtmlAssets, with knowledgeDir as both the zip location and the
			// unpack target.
			FileUtils.copyStream(am.open("html/knowledge.zip"), knowledgeDir + "knowledge.zip", false);
			FileUtils.unzip(knowledgeDir + "knowledge.zip", knowledgeDir);
			tmp.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**将源用户的书转到登录用户下*/
	public boolean resetUserBookTags(String sourceUser,String user) {
		// Null names return false; a source user with no book list returns true with nothing
		// changed.
		if (sourceUser == null || user == null) return false;
		BookDao bookDao = new BookDao();
		List<BookListInfo> list = bookDao.getAllBooks(ReadingJoyApp.app, sourceUser);
		if (list == null) return true;
		for (BookListInfo book : list) {
			// Every moved book loses its previous tag and gets the default unclassified tag before
			// it is reassigned from sourceUser to user and added to the shelf by id.
			book.tag = "未分类";
			bookDao.updateBookWithUser(ReadingJoyApp.app, sourceUser, user, book);
			BookShelfManager.getInstance(ReadingJoyApp.app).addBookById(book.bookId);
		}
		return true;
	}
	
	/**为指定用户记录已下载的书*/
	void markBookDownloadedForUser(String bookId,String loginName) {
		// Same flag as markBookDownloaded but for an explicit login name; downloadBook uses it to
		// mark before importing.
		SharedPreferences sp = ReadingJoyApp.app.getSharedPreferences("InBook" + loginName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(bookId, true);
		editor.commit();
	}

	/**
	 * Reads as many bytes as available() reports in one read call and hands them to saveBookBytes;
	 * a null stream gives false, and an IOException is logged and gives false.
	 */
	private boolean saveStream(String path, InputStream is) {
		boolean result = false;
		if (is == null) return result;
		try {
			byte[] datas = new byte[is.available()];
			is.read(datas);
			result = saveBookBytes(path, datas);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Imports one bundled book from an asset folder such as "book/" plus id plus ".iyd/". It reads
	 * bookinfo.iyd2 as JSON, copies each listed file, copies a cover, records the book for the
	 * current user and loads its chapter list. It returns silently at the first failed copy or
	 * open, so a partly copied book gets no database row.
	 */
	@SuppressWarnings("deprecation")
	private void importAssetBook(final String path, final Handler handler) {
		AssetManager am = ReadingJoyApp.app.getAssets();
		try {
			InputStream is = am.open(path + "bookinfo.iyd2");
			if (is != null) {
				byte[] bookinfos = new byte[is.available()];
				is.read(bookinfos);
				String bookinfo = new String(bookinfos);
				JSONObject objectinfo = new JSONObject(bookinfo);
				JSONArray files;
				// optString yields "" for a missing key, so an empty id marks a book without its
				// own folder; getJSONArray throws if files is missing, and the outer catch logs
				// that.
				String bid = objectinfo.optString("id");
				String name = objectinfo.optString("name");
				String author = objectinfo.optString("author");
				String state = objectinfo.optString("status");
				String smallCover = objectinfo.optString("pic_small");
				String cover = objectinfo.optString("pic_big");
				String oldBookName = objectinfo.optString("filename");
				files = objectinfo.getJSONArray("files");
				String[] titles = files != null ? new String[files.length()] : null;
				if (files != null)
					for (int i = 0; i < files.length(); i++) {
						titles[i] = files.getString(i);
					}
				boolean complete = true;
				if (titles != null) {
					for (int i = 0; i < titles.length; i++) {
						try {
							InputStream inputStream=am.open(path+ titles[i]);
							// Without an id each file is copied unchanged straight into booksDir;
							// with one it goes through saveStream into booksDir + id + ".iyd/",
							// where saveBookBytes may rename and transform it.
							if (bid.equals("")) {
								boolean ret = FileUtils.copyStream(inputStream, booksDir + titles[i], false);
								if (ret == false) {
									complete = false;
									break;
								}
							} else {
								boolean ret = saveStream(booksDir + bid + ".iyd/" + titles[i],inputStream);
								if (ret == false) {
									complete = false;
									break;
								}
							}
						} catch (IOException e) {
							// An asset that cannot be opened ends the import with nothing
							// recorded.
							return;
						}
					}
				}
				if (!complete) {
					return;
				}
				
				// 封面
				String cpath = "";
				int w = ScreenUtil.getScreenWidth(), h = ScreenUtil.getScreenHeight();
				// Small means at most 320 by 480 in either orientation: 320x480 and 480x320 use
				// pic_small, 480x800 uses pic_big. If the key is empty or the copy fails, cpath
				// stays "" and the book has no icon.
				boolean small = w <= 320 && h <= 480 || w <= 480 && h <= 320;
				if (small) {// 低分辨率
					try {
						if (!smallCover.equals("") && FileUtils.copyStream(am.open(path + smallCover), coverCacheDir + smallCover, false)) {
							if ("".equals("")) {
								cpath = coverCacheDir + smallCover;
							}
						}
					} catch (Exception e) {}
				} else {
					try {
						if (!cover.equals("") && FileUtils.copyStream(am.open(path + cover), coverCacheDir + cover, false))
							cpath = coverCacheDir + cover;
					} catch (Exception e) {}
				}
				
				// The recorded url is booksDir plus the JSON filename for id-less books, else the
				// id's folder; if it does not exist the import stops before any record is written.
				String info = bid.equals("") ? booksDir + oldBookName : getBookDir(bid);
				File bookDir=new File(info);
				if(!bookDir.exists()) return;//书籍目录不存在则不记录
				
				
				
				// 设置书籍记录
				BookListInfo bli = new BookListInfo();
				// An id-less book gets its id from UserPrefs.generateUuid instead.
				if (bid != null && !bid.equals("")) {
					bli.bookId = bid;
				} else {
					bli.bookId = UserPrefs.generateUuid();
				}
				bli.name = name;
				bli.author = author;
				// The two known status words map to "1" and "0"; any other value, including "", is
				// stored unchanged.
				if (state != null) {
					if (state.equals("全本"))
						state = "1";
					else if (state.equals("连载"))
						state = "0";
				}
				bli.bookStatus = state;
				bli.date = System.currentTimeMillis();
				bli.state = 0;
				bli.icon = cpath;
				bli.extraInfoC = PinyinUtil.toPinyin(bli.name, 100);
				bli.url = info;
				bli.size = new File(bli.url).length();
				bli.tag = "未分类";
				bli.sortId = 1;
				bli.rank = 0;
				bli.description="";
				// The shelf grouping letter comes from the first character of the pinyin string:
				// pinyin starting with x gives "X", one starting with a digit or other symbol
				// gives "#".
				String firstLetter = bli.extraInfoC.substring(0, 1).toUpperCase();
				if (firstLetter.matches("[A-Z]"))
					bli.sortLetter = firstLetter.toUpperCase();
				else
					bli.sortLetter = "#";
				
				// 保存到数据库中
				BookDao bookDao = new BookDao();
				String userName = UserPrefs.getUSER();
				// A book already stored for this user is not inserted again, so re-importing adds
				// no duplicate row or shelf entry.
				if (bookDao.getBookByIdAndUser(ReadingJoyApp.app, bli.bookId, userName) == null) {
					bookDao.insertBook(ReadingJoyApp.app, userName, bli);
					BookShelfManager.getInstance(ReadingJoyApp.app).insertLimited(bli);
				}
				
				if(!bid.equals(""))
					CloudUtils.ensureChapter(bid, true, ReadingJoyApp.app);
				
				// 保存chapterinfo
				File f = new File(info + "list.iyd2");
				// list.iyd2 is tried first because saveBookBytes renames a copied list.txt to
				// list.iyd2; list.txt is the fallback. With neither, the book stays recorded
				// without a chapter list.
				if (!f.exists())
					f = new File(info + "list.txt");
				if (!f.exists())
					return;
				FileReader fileReader = new FileReader(f);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				// 跳过前五行
				for (int i = 0; i < 5; i++)
					bufferedReader.readLine();
				// After the five skipped header lines, each line must hold at least two '|'
				// separators, e.g. "c01|Chapter One|..." gives id "c01" and name "Chapter One".
				// That chapter counts as downloaded when info + "c01.iyd2" exists. A line with
				// fewer separators throws, and the outer catch ends the import before any chapter
				// is saved.
				String line = null;
				int order = 0;
				ArrayList<ChapterInfo3> infos = new ArrayList<ChapterInfo3>();
				while ((line = bufferedReader.readLine()) != null) {
					ChapterInfo3 ci = new ChapterInfo3();
					// 读取一些信息
					ci.chapterId = line.substring(0, line.indexOf("|"));
					line = line.substring(line.indexOf("|") + 1);
					ci.name = line.substring(0, line.indexOf("|"));
					line = line.substring(line.indexOf("|") + 1);
					ci.isDownloaded = new File(info + ci.chapterId + ".iyd2").exists() ? 1
							: 0;
					line.substring(0);
					ci.isRead = 0;
					ci.syncState = 0;
					ci.progress = 0.0F;
					ci.order = order++;
					infos.add(ci);
				}
				// Stored under bli.bookId, which for id-less books is the generated id.
				BookCacheManager.getInstance().saveChapterList(infos, bli.bookId, 0);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Writes a book file to path, creating its folder first. Bytes for paths not ending in
	 * list.txt or .iyd2 are first passed to DeviceInfo.writeEncrypted. A .txt suffix then becomes
	 * .iyd2, so "x/ch1.txt" is written as "x/ch1.iyd2" and "x/list.txt" as "x/list.iyd2". Returns
	 * true only after the write and close succeed; an IOException is logged and gives false.
	 */
	private boolean saveBookBytes(String path, byte[] datas) {
		boolean result = false;
		try {
			if (datas != null) {
				if (!path.endsWith("list.txt") && !path.endsWith(".iyd2")) {
					DeviceInfo sysInfo = new DeviceInfo(ReadingJoyApp.app);
					sysInfo.writeEncrypted(new XorCipher(ReadingJoyApp.app),datas, 1);
				}
			}
			if (path.endsWith(".txt")) {
				int index = path.lastIndexOf(".txt");
				path = path.substring(0, index) + ".iyd2";
			}
			new File(path.substring(0, path.lastIndexOf("/"))).mkdirs();
			FileOutputStream dest = new FileOutputStream(path);
			dest.write(datas);
			dest.flush();
			dest.close();
			result=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
