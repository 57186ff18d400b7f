/*
 * Downloads one book's package through the download manager, unpacks it into the book's directory,
 * and records the book in the local database and the shelf manager. The constructor loads the
 * stored shelf row and registers DownloadChangeListener2, which reacts to status changes. A
 * finished zip goes to startUnzipThread, whose worker calls processDownloadedFile to unzip, read
 * bookinfo.iyd2, rewrite the shelf row and refresh the shelf. A .iyde file goes through the book
 * importer and ends in addBookToShelf. shelfItem carries tag, status and author from the stored
 * row into later updates, and bookInfo is assigned only after a successful unzip.
 */
package cn.velvinor.ui;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;
import cn.velvinor.service.log.CrashHandler;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

class BookDownloader {

	/**
	 * Snapshot of the stored row from loadShelfItem, never null; its status is overwritten from
	 * downloaded metadata, and its tag and author are reused when rows are rewritten.
	 */
	private BookListInfo shelfItem;
	private BookInfo bookInfo;
	/**
	 * True only when mode equals "endpage"; it makes processDownloadedFile pass "insert" instead
	 * of null to writeBookFile.
	 */
	private boolean endPage;
	private String mode;
	String bookId;
	String bookName;
	/**
	 * Built per downloader in initDownloadManager; the listener stops tracking successful ids on
	 * it, while failed ids are removed through the host's own manager.
	 */
	DownloadManager downloadManager;
	private DownloadBuilder requestBuilder;
	/**
	 * Supplies the context, paths, handlers and the UI-thread runner that every callback task goes
	 * through.
	 */
	final BookActionListener host;

	public BookDownloader(BookActionListener listener, String bookId, String mode) {
		this.host = listener;
		this.mode = "";
		this.bookId = bookId;
		// The shelf row must be loaded first because bookName is read from it; a null mode simply
		// makes endPage false.
		this.shelfItem = loadShelfItem(this.bookId);
		this.bookName = this.shelfItem.name;
		this.mode = mode;
		this.endPage = this.mode != null && this.mode.equals("endpage");
		initDownloadManager();
	}

	/**
	 * Reads the whole file into a buffer sized from file.length() and decodes it with the platform
	 * default charset; returns null when the file is missing or reading throws.
	 */
	private String readFile(String path) {
		byte[] buffer = null;
		File file = new File(path);
		if (file.exists()) {
			buffer = new byte[(int) file.length()];
			try {
				InputStream is = new FileInputStream(file);
				is.read(buffer);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return new String(buffer);
		}
		return null;
	}

	/**
	 * Called by DownloadResultCallback when the importer finishes a .iyde file; a null info does
	 * nothing. If BookReader already has a record, only the stored row's path, icon, status,
	 * author and date are refreshed through updateBookRecord. Otherwise a full row is inserted
	 * into BookDao for the current user, and a second, slimmer copy goes to
	 * BookShelfManager.insertLimited.
	 */
	final void addBookToShelf(cn.velvinor.webreader.bookload.BookInfo info, String path, String iconPath) {
		if (info == null) {
			return;
		}
		BookInfo book = new BookInfo();
		book.bookId = info.bookId;
		book.name = info.name;
		book.previewUrl = iconPath;
		book.author = info.author;
		book.status = info.status;
		// Kept on shelfItem so that updateBookRecord writes the imported status.
		this.shelfItem.bookStatus = info.status;
		book.starLevel = info.starLevel;
		if (new BookReader(this.host.mContext, 0).hasBookRecord(book.bookId)) {
			updateBookRecord(path, iconPath);
		} else {
			BookListInfo shelfItem = new BookListInfo();
			shelfItem.bookId = book.bookId;
			shelfItem.name = book.name;
			shelfItem.author = book.author;
			shelfItem.bookStatus = book.status;
			shelfItem.description = "都市";
			shelfItem.sourceName = "6";
			shelfItem.state = 0;
			shelfItem.url = path;
			shelfItem.date = System.currentTimeMillis();
			// The sort letter is the upper-cased first pinyin character when it is A–Z, else "#":
			// pinyin starting "zhong" sorts under Z, one starting with a digit under #.
			// substring(0, 1) requires toPinyin to return at least one character.
			shelfItem.extraInfoC = PinyinUtil.toPinyin(shelfItem.name, 100);
			String firstLetter = shelfItem.extraInfoC.substring(0, 1).toUpperCase();
			if (firstLetter.matches("[A-Z]")) {
				shelfItem.sortLetter = firstLetter.toUpperCase();
			} else {
				shelfItem.sortLetter = "#";
			}
			shelfItem.rank = 0;
			shelfItem.icon = book.previewUrl;
			shelfItem.sortId = 1;
			shelfItem.size = 0;
			shelfItem.tag = "未分类";
			shelfItem.extraInfoA = "";
			new BookDao().insertBook(this.host.mContext, UserPrefs.getUSER(), shelfItem);
			// A separate object for the shelf manager; unlike the DAO row it gets no sourceName,
			// sortLetter, pinyin, size or extraInfoA.
			BookListInfo shelfItem1 = new BookListInfo();
			shelfItem1.bookId = book.bookId;
			shelfItem1.name = book.name;
			shelfItem1.author = book.author;
			shelfItem1.bookStatus = book.status;
			shelfItem1.state = 0;
			shelfItem1.url = path;
			shelfItem1.date = System.currentTimeMillis();
			shelfItem1.rank = 0;
			shelfItem1.description = "都市";
			shelfItem1.icon = book.previewUrl;
			shelfItem1.sortId = 1;
			shelfItem1.tag = "未分类";
			BookShelfManager.getInstance(this.host.mContext).insertLimited(shelfItem1);
		}
	}

	/**
	 * Rewrites the stored row for this.bookId with the given path and icon, status and author from
	 * shelfItem, and the current time. It then asks BookShelfManager to add the id even when no
	 * row was found. Any exception is printed and swallowed.
	 */
	private void updateBookRecord(String path, String iconPath) {
		long updateTime = System.currentTimeMillis();
		try {
			BookDao dao = new BookDao();
			BookListInfo bookInfo = dao.getSortedBookById(this.host.mContext, this.bookId, UserPrefs.getUSER());
			if (bookInfo != null) {
				bookInfo.url = path;
				bookInfo.icon = iconPath;
				bookInfo.bookStatus = this.shelfItem.bookStatus;
				bookInfo.author = this.shelfItem.author;
				bookInfo.date = updateTime;
				dao.updateBookFields(this.host.mContext, bookInfo, this.bookId, UserPrefs.getUSER());
			}
			BookShelfManager.getInstance(this.host.mContext).addBookById(this.bookId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Extracts each entry of zipFile into bookPathWithId and returns the number of files written,
	 * or 0 if anything throws. On failure every file written so far is deleted and its cache entry
	 * cleared, so a partly unpacked book is not left behind.
	 */
	private int unzipBook(String zipFile, String bookPathWithId) {
		int count = 0;
		Vector<String> aids = new Vector<>();
		FileInputStream fis = null;
		ZipInputStream zis = null;
			try {
				fis = new FileInputStream(zipFile);
				zis = new ZipInputStream(fis);
				ZipEntry ze = null;
				byte[] buffer = new byte[20480];
				int entryCount = 0;
				DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
				XorCipher xorCipher = new XorCipher(ReadingJoyApp.app);
				while ((ze = zis.getNextEntry()) != null) {
					String fileName = ze.getName();
					if (ze.isDirectory()) {
						// Directory names end with "/", which is cut off before the directory is
						// made; directories add to entryCount, never to the returned count.
						fileName = fileName.substring(0, fileName.length() - 1);
						new File(bookPathWithId).mkdirs();
						File entryDir = new File(bookPathWithId + File.separator + fileName);
						if (isInsideDir(bookPathWithId, entryDir)) {
							entryDir.mkdir();
						}
						entryCount = entryCount + 1;
					} else {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						new File(bookPathWithId).mkdirs();
						// The extension becomes .iyd2, so chapter1.txt becomes chapter1.iyd2; a
						// name with no dot, or whose only dot is at index 0, keeps its name.
						int dotIndex = fileName.lastIndexOf('.');
						if (dotIndex > 0) {
							fileName = fileName.substring(0, dotIndex) + ".iyd2";
						}
						File debBIYOFile = new File(bookPathWithId + File.separator + fileName);
						// An entry whose canonical path leaves the book directory, such as ../x,
						// is skipped without being written, recorded or counted.
						if (!isInsideDir(bookPathWithId, debBIYOFile)) {
							continue;
						}
						debBIYOFile.createNewFile();
						// Recorded before writing so the catch block can delete the file if
						// extraction fails partway.
						aids.add(bookPathWithId + File.separator + fileName);
						FileOutputStream fos = new FileOutputStream(debBIYOFile);
						// 元数据文件原样保存，其余内容先经过处理再写入
						boolean cypted = !(fileName.endsWith("bookinfo.iyd2") || fileName.endsWith("list.iyd2") || fileName.endsWith("chapters.iyd2") || fileName.endsWith("cover.iyd2"));
						int c;
						while ((c = zis.read(buffer)) != -1) {
							bos.write(buffer, 0, c);
						}
						byte[] tmpBuffer = bos.toByteArray();
						// Other entries are decoded as UTF-8, and paragraphs are reformatted when
						// the text starts with a newline. The text is re-encoded with the default
						// charset and passed through deviceInfo.transform with the cipher before
						// being written.
						if (cypted) {
							String info = new String(tmpBuffer, "utf-8");
							if (info.startsWith("\n")) {
								info = TextFormatter.formatParagraphs(info);
							}
							tmpBuffer = info.getBytes();
							deviceInfo.transform(xorCipher, tmpBuffer, 1);
							// The log line is "bdunzip" plus the file name and the integer result
							// code, and goes to the directory of BookDownLoadUtil.lastBookId
							// rather than this.bookId.
							appendDownloadLog(BookManager.getBookDir(BookDownLoadUtil.lastBookId), "bdunzip" + fileName + (int) deviceInfo.getResultCode(xorCipher));
						}
						fos.write(tmpBuffer);
						bos.close();
						fos.flush();
						fos.close();
						// The cache key is the name up to its first dot, so chapter1.iyd2 clears
						// chapter1; "1" is passed here and "0" in the cleanup path.
						int dotPos = fileName.indexOf(".");
						if (dotPos > -1) {
							fileName = fileName.substring(0, dotPos);
						}
						BookCacheManager.getInstance().removeChapter(fileName, "1", 0);
						count = count + 1;
					}
				}
				zis.close();
				fis.close();
			} catch (Exception e) {
				CrashHandler.sendReport(this.bookId + "," + CrashHandler.getStackTrace(e), "解压失败");
				count = 0;
				// Cleanup deletes each recorded file and clears the cache entry named by that path
				// up to its first dot.
				for (int i = 0; i < aids.size(); i = i + 1) {
					new File(aids.elementAt(i)).delete();
					int dotPos = aids.elementAt(i).indexOf(".");
					String fName = dotPos > -1 ? aids.elementAt(i).substring(0, dotPos) : aids.elementAt(i);
					BookCacheManager.getInstance().removeChapter(fName, "0", 0);
				}
			} finally {
				// The streams are closed again here so they are released when an exception skipped
				// the closes in the try block.
				if (zis != null) {
					try {
						zis.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException io2) {
						io2.printStackTrace();
					}
				}
			}
		return count;
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The separator is appended to
	 * the base so a sibling such as /books/12 is not taken to be inside /books/1; the base itself
	 * counts as inside.
	 */
	private static boolean isInsideDir(String baseDir, File target) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/**
	 * Maps bookinfo JSON onto a BookInfo with opt getters, so missing keys give empty strings or 0
	 * instead of failing; category and categoryName both come from "bookCategory". Malformed JSON
	 * is printed and yields null, since info is assigned only after parsing succeeds.
	 */
	private BookInfo parseBookInfo(String json) {
		if (json == null) {
			return null;
		}
		BookInfo info = null;
		try {
			JSONObject joBook = new JSONObject(json);
			info = new BookInfo();
			info.status = joBook.optString("status");
			info.previewUrl = joBook.optString("previewUrl");
			info.name = joBook.optString("bookName");
			info.summary = joBook.optString("summary");
			info.bookId = joBook.optString("bookID");
			info.fee = joBook.optString("fee");
			info.category = joBook.optString("bookCategory");
			info.categoryId = joBook.optString("bookCategoryId");
			info.author = joBook.optString("bookAuthor");
			info.updateTime = joBook.optString("updateTime");
			info.starLevel = joBook.optInt("starLevel");
			info.copyRight = joBook.optString("copyRight");
			info.incipit = joBook.optString("incipit");
			info.commentSize = joBook.optInt("commentSize");
			info.packSum = joBook.optInt("packSum");
			JSONObject lastChapter = joBook.optJSONObject("lastChapter");
			if (lastChapter != null) {
				info.lastChapterName = lastChapter.optString("cName");
			}
			info.ticketsNum = joBook.optInt("ticketsNum");
			info.categoryName = joBook.optString("bookCategory");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Runs processDownloadedFile on a new DownloadWorkerThread so unzipping and database work stay
	 * off the caller's thread; the listener uses it for downloads not ending in .iyde.
	 */
	final void startUnzipThread(String path) {
		new DownloadWorkerThread(this, path).start();
	}

	/**
	 * Returns true only when at least one file was unzipped. It then reloads bookinfo.iyd2, writes
	 * the book file through the cache manager, replaces the shelf row, and points the row at the
	 * book directory and its cover.iyd2. Last it refreshes the shelf when a shelf view exists and
	 * checks cloud chapters. Any exception is reported and yields false.
	 */
	final boolean processDownloadedFile(String downloadPath) {
		File zipFile = null;
		try {
			int resultCount = unzipBook(downloadPath, BookManager.getBookDir(this.bookId));
			if (resultCount > 0) {
				this.bookInfo = loadBookInfo();
				this.shelfItem.bookStatus = this.bookInfo.status;
				BookCacheManager.getInstance().writeBookFile(this.bookInfo, this.endPage ? "insert" : null, 0);
				saveBookToShelf();
				String coverPath = BookManager.getBookDir(this.bookId) + "cover.iyd2";
				updateBookRecord(BookManager.getBookDir(this.bookId), coverPath);
				// The shelf refresh and ShelfDoneTask happen only while
				// ComBinedBookShelfView.current2 is set.
				if (ComBinedBookShelfView.current2 != null) {
					ShelfUtils.notifyShelfRefresh(this.host.mContext, true);
					this.host.runOnUi(new ShelfDoneTask(this));
				}
				CloudUtils.existsChapter(this.bookId, this.host.mContext);
				zipFile = new File(BookManager.getBookDir(this.bookId) + "zip");
				return true;
			}
			return false;
		} catch (Exception e) {
			CrashHandler.sendReport(this.bookId + "," + CrashHandler.getStackTrace(e), "解压失败");
			return false;
		} finally {
			// zipFile is assigned only on the success path, so the book directory plus "zip" is
			// deleted only after a good unpack.
			if (zipFile != null && zipFile.exists()) {
				zipFile.delete();
			}
		}
	}

	/**
	 * Appends one timestamped line to bookInnerPath + ".downloadlog", creating the directory
	 * first, and returns false on null arguments or an I/O error. The 21 is the 20-character
	 * timestamp prefix plus the newline, so rotation happens at about 1000 lines of this size. For
	 * 30-character content the limit is 1000 × 51 = 51,000 bytes; the log is then renamed to .bak,
	 * replacing an older backup.
	 */
	private boolean appendDownloadLog(String bookInnerPath, String content) {
		if (bookInnerPath == null || content == null) {
			return false;
		}
		File folder = new File(bookInnerPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String fileName = bookInnerPath + ".downloadlog";
		File logFile = new File(fileName);
		if (logFile.exists() && logFile.length() > 1000 * (content.length() + 21)) {
			File backupFile = new File(fileName + ".bak");
			if (backupFile.exists()) {
				backupFile.delete();
			}
			logFile.renameTo(backupFile);
			logFile = new File(fileName);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(logFile, true);
			SimpleDateFormat formatter = new SimpleDateFormat("[yy/MM/dd_HH:mm:ss] ");
			java.sql.Date currentTime = new java.sql.Date(System.currentTimeMillis());
			String dateString = formatter.format(currentTime);
			out.write((dateString + content + "\n").getBytes());
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException logException) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException io2) {
				}
			}
			return false;
		} catch (IOException logException2) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException io2) {
				}
			}
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException io2) {
				}
			}
		}
	}

	/**
	 * Builds this downloader's own DownloadManager from the application's content resolver and
	 * package name and registers DownloadChangeListener2 to receive its status maps.
	 */
	private void initDownloadManager() {
		this.downloadManager = new DownloadManager(ReadingJoyApp.app.getContentResolver(), ReadingJoyApp.app.getPackageName());
		this.requestBuilder = new DownloadBuilder(this.downloadManager);
		this.downloadManager.addListener(ReadingJoyApp.app, new DownloadChangeListener2(this));
	}

	/**
	 * Reads from booksDir + id + ".iyd/"; bookinfo.iyd2 is one of the names unzipBook writes
	 * without the transform. Returns null when the file is absent.
	 */
	private BookInfo loadBookInfo() {
		String json = readFile(BookManager.booksDir + this.bookId + ".iyd/bookinfo.iyd2");
		if (json != null) {
			return parseBookInfo(json);
		}
		return null;
	}

	/**
	 * Replaces rather than updates: any existing DAO row and shelf entry for this id are deleted,
	 * then a row built from the downloaded metadata is inserted into both. The user's tag is kept
	 * from shelfItem, and category name and id fill description and sourceName. Does nothing while
	 * bookInfo is null.
	 */
	private void saveBookToShelf() {
		if (this.bookInfo != null) {
			BookDao operator = new BookDao();
			if (operator.getBookByIdAndUser(this.host.mContext, this.bookId, UserPrefs.getUSER()) != null) {
				operator.deleteBook(this.host.mContext, this.bookId, UserPrefs.getUSER());
				BookShelfManager.getInstance(this.host.mContext).removeBook(this.bookId);
			}
			String coverPath = BookManager.getBookDir(this.bookId) + "cover.iyd2";
			BookListInfo shelfItem = new BookListInfo();
			shelfItem.bookId = this.bookInfo.bookId;
			shelfItem.name = this.bookInfo.name;
			shelfItem.author = this.bookInfo.author;
			shelfItem.bookStatus = this.bookInfo.status;
			shelfItem.description = this.bookInfo.categoryName;
			shelfItem.sourceName = this.bookInfo.categoryId;
			shelfItem.state = 0;
			shelfItem.url = BookManager.getBookDir(this.bookId);
			shelfItem.date = System.currentTimeMillis();
			shelfItem.extraInfoC = PinyinUtil.toPinyin(shelfItem.name, 100);
			String firstLetter = shelfItem.extraInfoC.substring(0, 1).toUpperCase();
			if (firstLetter.matches("[A-Z]")) {
				shelfItem.sortLetter = firstLetter.toUpperCase();
			} else {
				shelfItem.sortLetter = "#";
			}
			shelfItem.rank = 0;
			shelfItem.icon = coverPath;
			shelfItem.sortId = 1;
			shelfItem.size = 0;
			shelfItem.tag = this.shelfItem.tag;
			shelfItem.extraInfoA = "";
			operator.insertBook(this.host.mContext, UserPrefs.getUSER(), shelfItem);
			BookShelfManager.getInstance(this.host.mContext).insertLimited(shelfItem);
		}
	}

	/**
	 * 书籍下载
	 */
	public void downloadBook(String filePath, String bookName) {
		// Shows 0% on the UI thread, then enqueues a request in the "bookshelfDownload" group with
		// bookName passed to setUrl, and saves the returned id against this book.
		String downloadPath = this.host.getDownloadPath(this.bookId);
		this.host.runOnUi(new QueueDownloadTask(this));
		long id = requestBuilder.setUrl(bookName).setCachePath(downloadPath).enqueue("bookshelfDownload", true);
		ShelfUtils.saveDownloadId(this.host.mContext, this.bookId, id);
	}

	/**
	 * 获取本地书籍的信息实体
	 */
	public BookListInfo loadShelfItem(String bookId) {
		// Copies selected fields of the current user's stored row into a fresh object and turns
		// null text fields into empty strings. If no row exists or the lookup throws, the returned
		// object is blank but never null, which the constructor relies on.
		BookListInfo retBook = new BookListInfo();
		try {
			BookDao db = new BookDao();
			BookListInfo readBook = db.getSortedBookById(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
			if (readBook != null) {
				retBook.type = readBook.type;
				retBook.bookId = readBook.bookId;
				retBook.name = readBook.name;
				retBook.author = readBook.author;
				retBook.state = readBook.state;
				retBook.bookStatus = readBook.bookStatus;
				retBook.url = readBook.url;
				retBook.date = readBook.date;
				retBook.rank = readBook.rank;
				retBook.sortId = readBook.sortId;
				retBook.icon = readBook.icon;
				retBook.description = readBook.description;
				retBook.size = readBook.size;
				retBook.tag = readBook.tag;
				retBook.tag = retBook.tag == null ? "" : retBook.tag;
				retBook.bookStatus = retBook.bookStatus == null ? "" : retBook.bookStatus;
				retBook.bookId = retBook.bookId == null ? "" : retBook.bookId;
				retBook.name = retBook.name == null ? "" : retBook.name;
				retBook.author = retBook.author == null ? "" : retBook.author;
				retBook.url = retBook.url == null ? "" : retBook.url;
				retBook.icon = retBook.icon == null ? "" : retBook.icon;
				retBook.tag = retBook.tag == null ? "" : retBook.tag;
				retBook.description = retBook.description == null ? "" : retBook.description;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retBook;
	}
}
