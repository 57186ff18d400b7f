/*
 * Imports a downloaded book file into local storage and registers it in the book tables of the
 * current user. saveBook checks its inputs and dispatches by file suffix. .iyde files go through
 * BookImporter.unpackBook with a SaveImportListener, which calls back into addIydeBook, and other
 * files are handed to a new SaveThread that is given this saver. The saveBookData path unzips the
 * archive into the book's cache directory, encodes each chapter .txt into a .iyd2 file, reads
 * bookinfo.txt for metadata, and inserts or updates the book row through BookDao or BookDao2
 * depending on saveInfo.workDir. Unzipping, encoding and the .iyde import call run inside
 * synchronized blocks on BookSaver.class, so those steps of different saves do not overlap.
 */
package cn.velvinor.bookdownload.save;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.TextFormatter;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.epub.CoverFinder;
import cn.velvinor.webreader.epub.CoverResult;
import cn.velvinor.webreader.bookload.BookImporter;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class BookSaver {

	/**
	 * Lazily created by getInstance and returned again on later calls.
	 */
	private static BookSaver instance;

	private BookSaver() {
	}

	/**
	 * Reads the whole file into one array sized by file.length() and decodes it with the platform
	 * default charset. Returns null if the file is absent or any exception occurs while reading;
	 * within this class it is called only for bookinfo.txt.
	 */
	private String readFileText(String filePath) {

		log("getfile start");

		String result = null;
		File file = new File(filePath);
		if (!file.exists()) {
			log("getfile end");
			return null;
		}

		log("getfile file.exists()");

		byte buff[] = new byte[(int) file.length()];

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			fis.read(buff);
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		log("getfile end");

		result = new String(buff);

		return result;
	}

	/**
	 * Refreshes an existing book row: url, status and author come from saveInfo, so
	 * saveInfo.bookInfo must be non-null, and date is set to now. workDir 1 uses BookDao2 and
	 * BookRecordManager.saveUserRecord, and any other value uses BookDao and
	 * BookShelfManager.addBookById. If the lookup finds no row, nothing is written.
	 */
	private void updateBookData(Context activity, SaveInfo saveInfo) {

		log("updateBookData  start");

		if (saveInfo.workDir == 1) {

			log("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR true");

			BookDao2 dao2 = new BookDao2();

			BookListInfo bookList = dao2
					.getNormalBook(activity, saveInfo.bookId,
							UserPrefs.getUSER());

			if (bookList != null) {
				log("updateBookData  bookList != null");
				bookList.url = saveInfo.url;
				bookList.bookStatus = saveInfo.bookInfo.status;
				bookList.author = saveInfo.bookInfo.author;
				bookList.date = System.currentTimeMillis();

				dao2.updateBook(activity, UserPrefs.getUSER(), bookList);

				BookRecordManager.getInstance(activity).saveUserRecord(
						bookList.bookId);
			}

		} else {

			log("updateBookData  saveInfo.workDir == StaticData.MEMBER_DIR false");

			BookDao dao = new BookDao();

			BookListInfo bookList = dao.getSortedBookById(activity,
					saveInfo.bookId, UserPrefs.getUSER());

			if (bookList != null) {
				log("updateBookData  bookList != null");
				bookList.url = saveInfo.url;
				bookList.bookStatus = saveInfo.bookInfo.status;
				bookList.author = saveInfo.bookInfo.author;
				bookList.date = System.currentTimeMillis();

				dao.updateBookMeta(activity, UserPrefs.getUSER(), bookList);

				BookShelfManager.getInstance(activity).addBookById(
						bookList.bookId);
			}

		}
		log("updateBookData  end");

	}

	/**
	 * Registers a book unpacked from an .iyde file; url is its unpacked directory and imgUrl the
	 * cover path or an empty string. Fields are copied into a local BookInfo and also into
	 * saveInfo.bookInfo, which is created if null, because updateBookData reads status and author
	 * from saveInfo.bookInfo. An existing record is updated; otherwise a new row with fixed
	 * defaults is inserted.
	 */
	void addIydeBook(Context activity, cn.velvinor.webreader.bookload.BookInfo book, String url, String imgUrl, SaveInfo saveInfo) {

		log("addBookIyde  start");

		if (book == null) {
			log("addBookIyde  bookinfo == null");
			log("addBookIyde  end");
			return;
		}

		cn.velvinor.service.client.BookInfo tempBook = new cn.velvinor.service.client.BookInfo();
		if (saveInfo.bookInfo == null) {

			log("addBookIyde  saveInfo.bookInfo == null");

			saveInfo.bookInfo = new cn.velvinor.service.client.BookInfo();
		}

		tempBook.bookId = book.bookId;
		saveInfo.bookInfo.bookId = tempBook.bookId;

		tempBook.name = book.name;
		saveInfo.bookInfo.name = tempBook.name;

		tempBook.previewUrl = imgUrl;
		saveInfo.bookInfo.previewUrl = tempBook.previewUrl;

		tempBook.author = book.author;
		saveInfo.bookInfo.author = tempBook.author;

		tempBook.status = book.status;
		saveInfo.bookInfo.status = tempBook.status;

		tempBook.starLevel = book.starLevel;
		saveInfo.bookInfo.starLevel = tempBook.starLevel;

		saveInfo.url = url;

		BookReader api = new BookReader(activity, saveInfo.workDir);

		if (api.hasBookRecord(tempBook.bookId)) {
			updateBookData(activity, saveInfo);
			log("addBookIyde  new ManageBookAPI(context, saveInfo.workDir).isBookExist(book.id) true");
			log("addBookIyde  end");

			return;
		}

		BookListInfo bookList = new BookListInfo();

		bookList.bookId = tempBook.bookId;
		bookList.name = tempBook.name;
		bookList.author = tempBook.author;
		bookList.bookStatus = tempBook.status;
		// Description and source name are fixed literals here, whereas addTxtBook takes them from
		// the category fields parsed from bookinfo.txt.
		bookList.description = "都市";
		bookList.sourceName = "6";
		bookList.state = 0;
		bookList.url = url;
		bookList.date = System.currentTimeMillis();

		// sortLetter comes from the pinyin of the name (PinyinUtil.toPinyin with argument 100). If
		// the upper-cased first character is A to Z, that letter is used, e.g. a pinyin starting
		// with "x" gives "X"; any other first character, such as a digit, gives "#".
		bookList.extraInfoC = PinyinUtil.toPinyin(bookList.name, 100);
		String firstLetter = bookList.extraInfoC.substring(0, 1).toUpperCase();

		if (firstLetter.matches("[A-Z]")) {

			log("addBookIyde  sortString.matches('[A-Z]') true");

			bookList.sortLetter = firstLetter.toUpperCase();
		} else {

			log("addBookIyde  sortString.matches('[A-Z]') false");

			bookList.sortLetter = "#";
		}

		bookList.rank = 0;
		bookList.icon = tempBook.previewUrl;
		bookList.sortId = 1;
		bookList.size = 0;
		bookList.tag = "未分类";
		bookList.extraInfoA = "";
		
		// Mirrors updateBookData: workDir 1 inserts through BookDao2 plus BookRecordManager, and
		// other values insert through BookDao plus BookShelfManager.insertLimited.
		if (saveInfo.workDir == 1) {

			log("addBookIyde  saveInfo.workDir == StaticData.MEMBER_DIR true");

			BookDao2 dao2 = new BookDao2();

			dao2.insertBook(activity, UserPrefs.getUSER(), bookList);

			BookRecordManager.getInstance(activity).insertRecord(bookList);
			
		} else {

			log("addBookIyde  saveInfo.workDir == StaticData.MEMBER_DIR false");

			BookDao dao = new BookDao();

			dao.insertBook(activity, UserPrefs.getUSER(), bookList);

			BookShelfManager.getInstance(activity).insertLimited(bookList);
		}

		log("addBookIyde  end");

	}

	/**
	 * Runs the full save for a non-.iyde archive and returns true on success. The cache directory
	 * from getIydtCachePath becomes saveInfo.url, and the archive is unzipped and encoded there.
	 * Metadata then comes from the bookinfo.txt left in that directory, the cache record is
	 * written with "insert", and addTxtBook inserts or updates the database row. Any exception
	 * along the way is logged and turns into false.
	 */
	final boolean saveBookData(Context activity, String path, SaveInfo saveInfo, SaveCallback listener) {
		
		log("savebook  start");
		
		try {


			saveInfo.url = getIydtCachePath(saveInfo.bookId, saveInfo.workDir);

			// Must run before readBookInfoFile, since bookinfo.txt exists only once the archive is
			// unzipped; encodeDir skips it, so it stays plain text for parsing.
			if (!unzipAndEncode(activity, path, saveInfo.url, saveInfo, listener)) {
				return false;
			}

			// Incomplete caller-supplied info is replaced wholesale by the file's info, while
			// complete info is kept and only its status is refreshed from the file.
			if (saveInfo.bookInfo == null || saveInfo.bookInfo.bookId == null
					|| saveInfo.bookInfo.name == null) {

				saveInfo.bookInfo = readBookInfoFile(saveInfo);
				
				log("savebook  saveInfo.bookInfo || saveInfo.bookInfo.id || saveInfo.bookInfo.name == null");
				
			} else {

				log("savebook  saveInfo.bookInfo && saveInfo.bookInfo.id && saveInfo.bookInfo.name != null");

				BookInfo newBookInfo = readBookInfoFile(saveInfo);

				saveInfo.bookInfo.status = newBookInfo.status;
			}

			BookCacheManager.getInstance().writeBookFile(saveInfo.bookInfo,
					"insert", saveInfo.workDir);



			addTxtBook(activity, saveInfo);

		} catch (Exception e) {

			e.printStackTrace();

			log("savebook  Exception return false");

			log("savebook  end");

			return false;
		}

		log("savebook  return true");

		log("savebook  end");

		return true;
	}

	/**
	 * Validates the source archive and target directory, unzips into saveDirPath and encodes its
	 * chapter files, returning false at the first failing step. The whole sequence holds the
	 * BookSaver.class lock; unZipBook and encodeDir take the same lock again, which Java monitors
	 * allow because they are reentrant.
	 */
	private boolean unzipAndEncode(Context activity, String path,
			String saveDirPath, SaveInfo saveInfo, SaveCallback saveListener) {
		
		boolean bRet = false;
		synchronized (BookSaver.class) {

			log("unzip  start");

			// This check only logs; the existence test that follows is what returns false.
			if (path == null || path.equals("") || !new File(path).exists()) {
				log("unzip srcpath is null or empty");
			}

			if (!new File(path).exists()) {
				log("unzip srcpath file is not exit");
				return bRet;
			}

			if (saveDirPath == null || saveDirPath.equals("")) {

				log("unzip outputDirectory is null or empty");

				return bRet;
			}

			bRet = unZipBook(path, saveDirPath);
			if (!bRet) {

				log("unzip unZipBook error");

				return bRet;
			}

			bRet = encodeDir(saveDirPath, saveInfo.bookId, saveInfo.workDir);

			if (!bRet) {

				log("unzip encode error");
				
				return bRet;
			}

		}
		return bRet;
	}

	// encode the file
	private boolean encodeFile(String input_file, String output_file,
			String bookid, int workdir, String fileName) {
		// Reads input_file fully into memory as UTF-8 and reflows its paragraphs when the text
		// starts with a newline. It then encodes the bytes with DeviceInfo and XorCipher, appends
		// a log line to the book's .downloadlog and writes the result to output_file. Returns
		// false on empty paths, a missing source or any exception.
		if (input_file == null || input_file.equals("")) {
			return false;
		}
		if (output_file == null || output_file.equals("")) {
			return false;
		}

		File srcFile = new File(input_file);
		if (!srcFile.exists()) {
			return false;
		}

		try {
			FileInputStream fis = new FileInputStream(srcFile);
			FileOutputStream fos = new FileOutputStream(output_file);

			// The 20 KB buffer is only the read chunk; bos accumulates the whole file because the
			// text must be complete before it is reformatted and encoded.
			final int BUFFER_SIZE = 20480; // 20KB
			byte[] buff = new byte[BUFFER_SIZE];
			int read;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DeviceInfo info = new DeviceInfo(ReadingJoyApp.instance);
			XorCipher cpt = new XorCipher(ReadingJoyApp.instance);
			while ((read = fis.read(buff)) != -1) {
				bos.write(buff, 0, read);
			}

			String s = bos.toString("utf-8");
			if (s.startsWith("\n")) {
				s = TextFormatter.formatParagraphs(s);
			}
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			buff = s.getBytes(); // overwrite the content
			// The buffer after info.encode has processed it is what fos.write stores below;
			// getEncodeResult is cast to int only to be logged.
			info.encode(cpt, buff, 1);
			String tmpFilePath = getIydtCachePath(bookid, workdir);
			int encodeResult = (int) (info.getEncodeResult(cpt));

			// Example: for newfilename "001.iyd2" and a result of 0 the entry is
			// "bdunzip001.iyd20", to which writeLog adds a timestamp prefix.
			String logMsg = "bdunzip" + fileName + (encodeResult);

			writeLog(tmpFilePath, logMsg);

			fos.write(buff);
			bos.close();
			fos.flush();
			fos.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Maps the bookinfo.txt JSON onto a BookInfo: missing string keys become "" and missing int
	 * keys 0 through optString and optInt. lastChapterName is set only when a lastChapter object
	 * is present, and both category and categoryText are read from bookCategory. Null input or
	 * malformed JSON yields null.
	 */
	private BookInfo parseBookInfo(String bookInfoFormatStr) {

		log("getBookInfoData start");

		if (bookInfoFormatStr == null) {

			log("getBookInfoData  s == null");

			return null;
		}

		BookInfo book = null;

		try {
			JSONObject bookInfoObj = new JSONObject(bookInfoFormatStr);
			book = new BookInfo();
			book.status = bookInfoObj.optString("status", "");
			book.previewUrl = bookInfoObj.optString("previewUrl", "");
			book.name = bookInfoObj.optString("bookName", "");
			book.summary = bookInfoObj.optString("summary", "");
			book.bookId = bookInfoObj.optString("bookID", "");
			book.fee = bookInfoObj.optString("fee", "");
			book.category = bookInfoObj.optString("bookCategory", "");
			book.categoryId = bookInfoObj.optString("bookCategoryId", "");
			book.author = bookInfoObj.optString("bookAuthor", "");
			book.updateTime = bookInfoObj.optString("updateTime", "");
			book.starLevel = bookInfoObj.optInt("starLevel");
			book.copyRight = bookInfoObj.optString("copyRight", "");
			book.incipit = bookInfoObj.optString("incipit", "");
			book.commentSize = bookInfoObj.optInt("commentSize");
			book.packSum = bookInfoObj.optInt("packSum");
			JSONObject chapter = bookInfoObj.optJSONObject("lastChapter");
			if (chapter != null) {
				book.lastChapterName = chapter.optString("cName", "");
			}
			book.ticketsNum = bookInfoObj.optInt("ticketsNum");
			book.categoryText = bookInfoObj.optString("bookCategory", "");
		} catch (Exception e) {
			e.printStackTrace();
			book = null;

			log("getBookInfoData:exception return null");

			return book;
		}

		log("getBookInfoData:end");

		return book;
	}

	/**
	 * Package-private so SaveImportListener logs through the same channel; each message is tagged
	 * [COMMON] and [DEBUG] and prefixed with BookSaver->.
	 */
	final void log(String message) {
		ReadingJoyApp.logService.write("[COMMON]", "[DEBUG]", "BookSaver->"
				+ message, false);
	}

	/**
	 * Registers a book saved by saveBookData. Unlike addIydeBook it keys on saveInfo.bookId and
	 * takes description and source name from the parsed category text and id. Nothing happens when
	 * bookInfo is null, and an existing record is updated instead of inserted.
	 */
	private void addTxtBook(Context activity, SaveInfo saveInfo) {

		log("addBookTxt start");

		if (saveInfo.bookInfo == null) {
			log("addBookTxt saveInfo.bookInfo == null");
			return;
		}

		BookReader api = new BookReader(activity, saveInfo.workDir);

		if (api.hasBookRecord(saveInfo.bookId)) {
			log("addBookTxt new ManageBookAPI(context, saveInfo.workDir).isBookExist(saveInfo.bookId)");
			updateBookData(activity, saveInfo);
			return;
		}

		String imgUrl = saveInfo.bookInfo.previewUrl;
		BookListInfo bookList = new BookListInfo();

		bookList.bookId = saveInfo.bookId;
		bookList.name = saveInfo.bookInfo.name;
		bookList.author = saveInfo.bookInfo.author;
		bookList.bookStatus = saveInfo.bookInfo.status;
		bookList.description = saveInfo.bookInfo.categoryText;
		bookList.sourceName = saveInfo.bookInfo.categoryId;
		bookList.state = 0;
		bookList.url = saveInfo.url;
		bookList.date = System.currentTimeMillis();

		bookList.extraInfoC = PinyinUtil.toPinyin(bookList.name, 100);
		String firstLetter = bookList.extraInfoC.substring(0, 1).toUpperCase();

		if (firstLetter.matches("[A-Z]")) {
			log("addBookTxt sortString.matches(\"[A-Z]\")");
			bookList.sortLetter = firstLetter.toUpperCase();
		} else {
			log("addBookTxt !sortString.matches(\"[A-Z]\")");
			bookList.sortLetter = "#";
		}
		bookList.rank = 0;
		bookList.icon = imgUrl;
		bookList.sortId = 1;
		bookList.size = 0;
		bookList.tag = "未分类";
		bookList.extraInfoA = "";
		
		if (saveInfo.workDir == 1) {
			log("addBookTx  saveInfo.workDir == StaticData.MEMBER_DIR");
			BookDao2 dao2 = new BookDao2();

			dao2.insertBook(activity, UserPrefs.getUSER(), bookList);

			BookRecordManager.getInstance(activity).insertRecord(bookList);
		} else {
			log("addBookTxt  !saveInfo.workDir == StaticData.MEMBER_DIR");
			BookDao dao = new BookDao();

			dao.insertBook(activity, UserPrefs.getUSER(), bookList);

			BookShelfManager.getInstance(activity).insertLimited(bookList);
		}

		log("addBookTxt end");

	}

	/**
	 * Imports an .iyde file under the class lock, looking up the cover in the source file before
	 * the target path is checked. With an empty bookId there is no target directory, so an error
	 * toast is shown and onSaveFailed runs. Otherwise BookImporter unpacks into the epub cache
	 * path and reports stages and progress to a SaveImportListener.
	 */
	private void saveIydeBook(final Context activity, final SaveInfo saveInfo, final SaveCallback callback) {
		synchronized (BookSaver.class) {

			log("saveIyde  start");

			String unZipDir = getBookCachePath(saveInfo.bookId, saveInfo.workDir);

		  CoverResult cover = CoverFinder.findCover(saveInfo.pathName, BookManager.coverCacheDir);
			if (unZipDir == null || "".equals(unZipDir)) {
				showToast(activity, "error:" + SaveStatus.STATUS_PAUSED);

				log("saveIyde  bookPath == null");

				log("saveIyde  end");

				callback.onSaveFailed(saveInfo);
				return;
			}

			BookImporter importer = BookImporter.getInstance(ReadingJoyApp.instance);
			importer.unpackBook(saveInfo.pathName, unZipDir, true,
					new SaveImportListener(this, cover, activity, saveInfo, callback));

			log("saveIyde  end");
		}

	}

	/**
	 * Starts a new SaveThread per call, passing this saver, and returns without waiting for it.
	 */
	private void saveIydtBook(final Context activity, final SaveInfo saveInfo,
			final SaveCallback listener) {

		log("saveIydt  start");

		SaveThread saveBookThread = new SaveThread(this, activity, saveInfo, listener);
		saveBookThread.start();

		log("saveIydt  end");
		return;
	}

	/**
	 * Lazy singleton accessor: the first call constructs the saver and later calls return that
	 * same object.
	 */
	public static BookSaver getInstance() {
		if (instance == null) {
			instance = new BookSaver();
		}
		return instance;
	}

	/**
	 * Walks src recursively and replaces each .txt file, except chapters.txt and bookinfo.txt,
	 * with an encoded .iyd2 file of the same base name in the same folder, deleting the original
	 * once the encode succeeds. The walk stops and returns false at the first failure, including a
	 * failed delete. An empty directory returns true.
	 */
	private boolean encodeDir(String src, String bookid, int workdir) {
		boolean bRet = true;
		synchronized (BookSaver.class) {

			log("dirEncode start");

			if (src == null || src.equals("")) {
				log("dirEncode srcPath  == null");
				return false;
			}

			if (bookid == null || bookid.equals("")) {
				log("dirEncode bookId  == null");
				return false;
			}

			log("dirEncode 1111");

			File file = new File(src);
			if (!file.exists()) {
				log("dirEncode !file.exists()");
				return false;
			}
			if (!file.isDirectory()) {
				log("dirEncode !file.isDirectory()");
				return false;
			}

			log("dirEncode !file.listFiles()");

			File[] listFiles = file.listFiles();
			// listFiles gives null on an I/O error, which is treated as nothing to encode.
			if (listFiles == null) {
				log("dirEncode 22222");
				return true;
			}
			
			for (File f : listFiles) {
				if (f.isDirectory()) { // if is directory, recursive call
					bRet = encodeDir(f.getAbsolutePath(), bookid, workdir);
				} else { // encode the file
					String filename = f.getName();
					String filepath = f.getAbsolutePath();
					// Example: "012.txt" is encoded to "012.iyd2", while chapters.txt,
					// bookinfo.txt and non-.txt files are left unchanged.
					boolean flag = (filename.endsWith(".txt")
							&& !filename.equals("chapters.txt") && !filename
								.equals("bookinfo.txt"));
					if (!flag) {
						continue;
					} else {
						// A file named exactly ".txt" has its dot at index 0, leaves no base name,
						// and fails the whole walk.
						int wei = filename.lastIndexOf('.');
						if (wei > 0) {

							log("unzip  wei > 0");

							String newfilename = filename.substring(0, wei)
									+ ".iyd2";
							String parentpath = f.getParentFile()
									.getAbsolutePath();
							bRet = encodeFile(filepath, parentpath + "/"
									+ newfilename, bookid, workdir, newfilename);
							if (bRet) {
								bRet = f.delete();
							}
						} else {
							return false;
						}
					}
				}
				if (!bRet) {
					return false;
				}
			}

			log("dirEncode end");

		}
		return bRet;
	}

	/**
	 * Reads bookinfo.txt from the book's cache directory and parses it, returning null if the file
	 * is missing or cannot be parsed. The file name is appended directly, so the cache path is
	 * expected to end with a separator.
	 */
	private BookInfo readBookInfoFile(SaveInfo saveInfo) {

		log("getBookInfoFromFile start");

		BookInfo bookInfoData = null;

		String cachePath = getIydtCachePath(saveInfo.bookId, saveInfo.workDir);

		String s = readFileText(cachePath + "bookinfo.txt");

		if (s != null) {

			log("getBookInfoFromFile s != null");

			bookInfoData = parseBookInfo(s);
		}
		log("getBookInfoFromFile end");

		return bookInfoData;
	}

	/**
	 * Directory that .iyde books are unpacked into: ReaderView.resolvePath of bookId under the
	 * member epub dir when loc is 1, or under the regular epub dir otherwise. It is null for a
	 * null or empty bookId, which saveIydeBook treats as failure.
	 */
	final String getBookCachePath(String bookId, int loc) {

		log("getBookCachePath  start");

		String ret = null;

		if (bookId == null || bookId.equals("")) {

			log("getBookCachePath  bookid = null");

			ret = null;

		} else if (loc == 1) {

			log("getBookCachePath  workDir == StaticData.MEMBER_DIR true");

			ret = ReaderView.resolvePath(bookId, BookManager.getMemberEpubDir());

		} else {

			log("getBookCachePath  workDir == StaticData.MEMBER_DIR false");

			ret = ReaderView.resolvePath(bookId, BookManager.getEpubDir());
		}

		log("getBookCachePath  end");

		return ret;

	}

	/**
	 * Cache directory for unzipped archives: BookManager.getMemberBookDir when workDir is 1,
	 * getBookDir otherwise, and null for a null or empty bookId. Also serves as the base name of
	 * the .downloadlog file.
	 */
	private String getIydtCachePath(String bookId, int workDir) {

		log("getCurIydtBookCachePath():start");

		String ret = null;

		if (bookId == null || bookId.equals("")) {

			log("getCurIydtBookCachePath bookid == null || bookid.equals(\"\") end");

			ret = null;

		} else if (workDir == 1) {

			log("getCurIydtBookCachePath workDir == StaticData.MEMBER_DIR");

			ret = BookManager.getMemberBookDir(bookId);

		} else {

			log("getCurIydtBookCachePath workDir != StaticData.MEMBER_DIR");

			ret = BookManager.getBookDir(bookId);
		}

		log("getCurIydtBookCachePath end");

		return ret;
	}

	/**
	 * Checks both paths, confirms the archive exists and delegates extraction to FileUtils.unzip,
	 * returning its result.
	 */
	private boolean unZipBook(String fromPath, String toDir) {
		boolean result = false;
		synchronized (BookSaver.class) {

			log("unZipBook start");

			if (fromPath == null || fromPath.equals("")) {
				log("unZipBook fromPath == null");
				return result;
			}

			if (toDir == null || toDir.equals("")) {
				log("unZipBook toPath == null");
				return result;
			}

			File srcFile = new File(fromPath);
			if (srcFile != null && !srcFile.exists()) {

				log("unZipBook srcFile.exists()");

				return result;
			}

			log("unZipBook thirdJarUnZip");
			result = FileUtils.unzip(fromPath, toDir);

			log("unZipBook thirdJarUnZip end");
			if (!result) {
				log("unZipBook result false");
				return result;
			}
		}

		return result;
	}

	/**
	 * Appends one timestamped line to filepath + ".downloadlog", creating the directory filepath
	 * first if it does not exist. Returns false on null arguments or when writing fails.
	 */
	private boolean writeLog(String filepath, String content) {

		log("logFile start");

		if (null == filepath || null == content) {

			log("logFile null == filepath || null == content end");

			return false;
		}
		boolean bResult = false;
		SimpleDateFormat sf = null;
		FileOutputStream fos = null;
		File dir = new File(filepath);
		if (dir != null && !dir.exists()) {

			log("logFile !parentdir.exists()");

			dir.mkdirs();
		}
		try {
			String filename = filepath + ".downloadlog";
			File file = new File(filename);
			// Each entry is content.length() + 21 characters, 20 for the "[yy/MM/dd_HH:mm:ss] "
			// prefix plus the newline, so the log rolls over after roughly a thousand such
			// entries. Example: a 16-character message gives a limit of 37000 bytes. The old file
			// becomes .bak, replacing any previous backup, and a fresh file is started.
			if (file != null && file.exists()
					&& file.length() > (content.length() + 21) * 1000) {

				log("logFile file.exists() && file.length() > (content.length() + 21) * 1000");

				File filebak = new File(filename + ".bak");
				if (filebak != null && filebak.exists()) {

					log("logFile filebak.exists()");

					filebak.delete();
				}
				file.renameTo(filebak);
				file = new File(filename);
			}

			// Opened in append mode, so entries accumulate across saves until rotation.
			fos = new FileOutputStream(file, true);
			sf = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
			fos.write((sf.format(new Date(System.currentTimeMillis())) + content + '\n')
					.getBytes());
			fos.flush();
			fos.close();
			bResult = true;
		} catch (java.lang.OutOfMemoryError e) {
			bResult = false;
		} catch (FileNotFoundException e) {
			bResult = false;
		} catch (IOException e) {
			bResult = false;
		} finally {
			// Closes the stream if an exception left it open before the close inside try.
			if (fos != null) {

				log("logFile fos != null");

				try {
					fos.close();
				} catch (IOException e) {
				}
			}

		}

		if (!bResult) {
			log("logFile():end");
		}

		return bResult;
	}

	/**
	 * Posts the toast to the main looper so that code running on worker threads can still show it.
	 */
	private void showToast(Context activity, String message) {
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new ToastRunnable(this, message));
	}

	/**
	 * Public entry point. A null context returns silently and a null saveInfo shows a toast. An
	 * empty pathName or null callback first stores false for the bookId via
	 * BookDownLoadUtil.putBoolValue and then shows a toast. Each toast reads "error:" followed by
	 * a SaveStatus constant.
	 */
	public void saveBook(final Context activity, final SaveInfo saveInfo,
			final SaveCallback callback) {

		log("saveBook  start");

		if (activity == null) {
			log("saveBook  context == null");
			return;
		}

		if (saveInfo == null) {

			showToast(activity, "error:" + SaveStatus.STATUS_WAITING);
			return;
		}

		if (saveInfo.pathName == null || "".equals(saveInfo.pathName)) {

			BookDownLoadUtil.putBoolValue(saveInfo.bookId, false);
			showToast(activity, "error:" + SaveStatus.STATUS_DOWNLOADING);
			return;
		}

		if (callback == null) {

			BookDownLoadUtil.putBoolValue(saveInfo.bookId, false);
			showToast(activity, "error:" + SaveStatus.STATUS_FINISHED);
			return;
		}

		// Example: "book.iyde" goes to saveIydeBook, and a name with any other suffix goes to
		// saveIydtBook.
		if (saveInfo.pathName.endsWith(".iyde")) {

			log("saveBook  saveInfo.pathName.endsWith('.iyde') true");

			saveIydeBook(activity, saveInfo, callback);
		} else {

			log("saveBook  saveInfo.pathName.endsWith('.iyde') false");

			saveIydtBook(activity, saveInfo, callback);
		}

		log("saveBook  end");
	}
}
