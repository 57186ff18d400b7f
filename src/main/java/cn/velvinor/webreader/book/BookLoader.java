package cn.velvinor.webreader.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads an unpacked epub directory: the package document named by META-INF/container.xml, its
 * manifest, and the table of contents (the ncx, or the spine when there is none).
 */
public class BookLoader {
	/** Css theme of the open book; while null the reader's own colours apply. */
	public static String bookTheme;
	/** Cover of the open book, drawn in place of its first page; null when it has none. */
	public static Bitmap coverBitmap;

	/**
	 * Filled in manifest order while the opf is parsed, and cleared on every load.
	 */
	public List<ImageItem> images = new ArrayList<ImageItem>();

	private final List<ChapterItem> chapters = new ArrayList<ChapterItem>();
	private final Map<String, String> manifest = new HashMap<String, String>();
	/**
	 * The reverse of manifest, from href to id. It maps the src targets of the ncx back to chapter
	 * ids.
	 */
	private final Map<String, String> hrefIds = new HashMap<String, String>();
	private String bookDir;
	/**
	 * Folder of the package document relative to bookDir, with a trailing slash, or empty when it
	 * lies at the root. Every manifest href is relative to it.
	 */
	private String opfDir = "";
	private String bookId;
	private String bookName;

	/** Opens the book of the mark from the reader's book directory. */
	public boolean load(String rootPath, ReaderView readerView, NoteItem mark) {
		bookId = mark.getBookId();
		// A directory already set on the reader wins over the one derived from the book id.
		return loadBook(readerView.bookDir != null ? readerView.bookDir : ReaderView.resolvePath(bookId, rootPath));
	}

	public boolean loadBook(String path) {
		// Lists and the static cover of a previous book are dropped before parsing.
		chapters.clear();
		manifest.clear();
		hrefIds.clear();
		images.clear();
		coverBitmap = null;
		// Paths are built by plain concatenation, so bookDir must end with the separator.
		bookDir = path.endsWith(File.separator) ? path : path + File.separator;
		try {
			String opfPath = findOpfPath();
			if (opfPath == null) {
				return false;
			}
			// "OEBPS/content.opf" gives opfDir "OEBPS/", and "content.opf" gives "".
			int slash = opfPath.lastIndexOf('/');
			opfDir = slash < 0 ? "" : opfPath.substring(0, slash + 1);
			String ncxId = parseOpf(opfPath);
			String ncxHref = ncxId == null ? null : manifest.get(ncxId);
			// Without an ncx file, the spine entries from parseOpf remain the chapter list.
			if (ncxHref != null && new File(bookDir + opfDir + ncxHref).exists()) {
				parseNcx(opfDir + ncxHref);
			}
			return true;
		} catch (Exception e) {
			ReaderLog.log("BookLoader: " + e);
			return false;
		}
	}

	public List getChapterList() {
		return chapters;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	/** Html of the chapter, or null when the book has no such chapter or it is not downloaded. */
	public ChapterContent getChapterContent(String chapterId) {
		// chapterId is a manifest id, not a spine position.
		String href = manifest.get(chapterId);
		File file = href == null ? null : new File(bookDir + opfDir + href);
		if (file == null || !file.exists()) {
			return null;
		}
		ChapterContent cc = new ChapterContent();
		cc.content = FileUtils.readFile(file.getPath());
		// Ends with the separator, so relative links in the html resolve inside the chapter's
		// folder.
		cc.baseUrl = file.getParent() + File.separator;
		return cc;
	}

	private String findOpfPath() throws Exception {
		XmlPullParser p = parser("META-INF/container.xml");
		for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
			// Only the first rootfile counts.
			if (t == XmlPullParser.START_TAG && "rootfile".equals(p.getName())) {
				return p.getAttributeValue(null, "full-path");
			}
		}
		return null;
	}

	/** Reads title, manifest and spine; returns the manifest id of the ncx. */
	private String parseOpf(String opfPath) throws Exception {
		XmlPullParser p = parser(opfPath);
		String ncxId = null;
		String coverId = null;
		for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
			if (t != XmlPullParser.START_TAG) {
				continue;
			}
			String name = p.getName();
			// Namespaces are processed, so dc:title matches by its local name. Only the first
			// title is kept.
			if ("title".equals(name) && bookName == null) {
				bookName = p.nextText();
			} else if ("meta".equals(name) && "cover".equals(p.getAttributeValue(null, "name"))) {
				coverId = p.getAttributeValue(null, "content");
			} else if ("item".equals(name)) {
				String id = p.getAttributeValue(null, "id");
				String href = p.getAttributeValue(null, "href");
				String type = p.getAttributeValue(null, "media-type");
				manifest.put(id, href);
				hrefIds.put(href, id);
				if (type != null && type.startsWith("image/")) {
					// The cover is found only when its meta comes before the manifest item in the
					// document.
					addImage(href, id.equals(coverId));
				}
			} else if ("spine".equals(name)) {
				ncxId = p.getAttributeValue(null, "toc");
			} else if ("itemref".equals(name)) {
				String id = p.getAttributeValue(null, "idref");
				ChapterItem ci = new ChapterItem();
				ci.chapterId = id;
				ci.path = manifest.get(id);
				ci.label = ci.path;
				ci.filePath = bookDir + opfDir + ci.path;
				chapters.add(ci);
			}
		}
		return ncxId;
	}

	/** Replaces the spine entries by the navigation points of the ncx. */
	private void parseNcx(String ncxPath) throws Exception {
		List<ChapterItem> toc = new ArrayList<ChapterItem>();
		List<String> parents = new ArrayList<String>();
		// Holds the latest navLabel text until the following content element uses it.
		String label = null;
		boolean inLabel = false;
		XmlPullParser p = parser(ncxPath);
		for (int t = p.getEventType(); t != XmlPullParser.END_DOCUMENT; t = p.next()) {
			// getName is null for text events, so each comparison keeps the literal on the left.
			String name = p.getName();
			if (t == XmlPullParser.START_TAG && "navLabel".equals(name)) {
				inLabel = true;
			} else if (t == XmlPullParser.START_TAG && "text".equals(name) && inLabel) {
				label = p.nextText();
				inLabel = false;
			} else if (t == XmlPullParser.START_TAG && "content".equals(name)) {
				String src = p.getAttributeValue(null, "src");
				// The fragment is dropped: "ch1.xhtml#s2" maps to "ch1.xhtml".
				int hash = src.indexOf('#');
				String href = hash < 0 ? src : src.substring(0, hash);
				String id = hrefIds.get(href);
				// Targets outside the manifest are skipped. Consecutive points into the same file
				// collapse to one entry.
				if (id != null && (toc.isEmpty() || !id.equals(toc.get(toc.size() - 1).chapterId))) {
					ChapterItem ci = new ChapterItem();
					ci.chapterId = id;
					ci.path = href;
					ci.label = label;
					ci.filePath = bookDir + opfDir + href;
					// Two spaces per enclosing navPoint, so depth 2 gives four spaces.
					for (int i = 0; i < parents.size(); i++) {
						ci.prefix += "  ";
					}
					ci.volumeName = parents.isEmpty() ? null : parents.get(parents.size() - 1);
					toc.add(ci);
				}
				// Pushed even when the entry was skipped, so each navPoint end tag pops exactly
				// its own level.
				parents.add(label);
			} else if (t == XmlPullParser.END_TAG && "navPoint".equals(name) && !parents.isEmpty()) {
				parents.remove(parents.size() - 1);
			}
		}
		// An ncx with no usable points leaves the spine list in place.
		if (!toc.isEmpty()) {
			chapters.clear();
			chapters.addAll(toc);
		}
	}

	/** Records the size of the image; the cover is decoded whole. */
	private void addImage(String href, boolean isCover) {
		String file = bookDir + opfDir + href;
		ImageItem ii = new ImageItem();
		ii.path = opfDir + href;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the header is read, so the size is set without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		ii.width = opts.outWidth;
		ii.height = opts.outHeight;
		images.add(ii);
		if (isCover) {
			coverBitmap = BitmapFactory.decodeFile(file);
		}
	}

	private XmlPullParser parser(String name) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		// With namespaces on, getName returns local names without prefixes.
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// The whole file is read into memory, and the encoding is left to the parser to detect.
		p.setInput(new ByteArrayInputStream(FileUtils.readBytes(new File(bookDir + name))), null);
		return p;
	}
}
