/*
 * Reads an NCX table of contents with a pull parser, keeping the title, author and entries whose
 * source and cache paths stay inside their base folders; optional cover and contents points go
 * first. Each kept source is converted by HtmlConverter into a .iyd2 file while
 * BookView.drawOffset reports progress. An index of the entries and their sizes is then written to
 * cachePath, and strBuilder's text goes to epub.cache beside it.
 */
package com.velvinor.readeriyd.format;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NcxParser
{
	public static int parsedCount = 0;

	/**
	 * Parses the NCX at src, converts each listed chapter to a .iyd2 file beside cachePath, then
	 * writes the index file. It returns false when drawState leaves 1, parsing fails or a chapter
	 * conversion fails, and those exits write no index.
	 */
	public static boolean parseAndCache(File src, String cachePath, BookView bookview, NavPoint coverPoint, NavPoint contentPoint)
	{
		String cacheDir = new File(cachePath).getParent();
		File srcBase = src.getAbsoluteFile().getParentFile();
		File cacheBase = new File(cachePath).getAbsoluteFile().getParentFile();
		parsedCount = 0;

		NcxDocument ncxDoc = null;
		// Shared by every conversion call; its final contents become epub.cache.
		StringBuilder strBuilder = new StringBuilder();
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new FileInputStream(src), "utf-8");

			ncxDoc = new NcxDocument();
			int currPoint = xmlParser.getEventType();
			NavPoint nPoint = null;
			// Kept parallel to ncxDoc.navPoints, so index i names the same entry when the
			// conversion loop stores cachedSize.
			List srcList = new ArrayList();
			List cachePaths = new ArrayList();
			
			// Cover and contents points skip the existence check applied to NCX entries; a src
			// like ../x.html is dropped.
			if (coverPoint != null
					&& isWithin(srcBase, new File(src.getParent() + "/" + coverPoint.src))
					&& isWithin(cacheBase, new File(cacheDir + "/" + coverPoint.src + ".iyd2"))) {
				ncxDoc.navPoints.add(coverPoint);
				srcList.add(src.getParent() + "/"
						+ coverPoint.src);
				cachePaths.add(cacheDir + "/"
						+ coverPoint.src + ".iyd2");
			}
			
			if (contentPoint != null
					&& isWithin(srcBase, new File(src.getParent() + "/" + contentPoint.src))
					&& isWithin(cacheBase, new File(cacheDir + "/" + contentPoint.src + ".iyd2"))) {
				ncxDoc.navPoints.add(contentPoint);
				srcList.add(src.getParent() + "/"
						+ contentPoint.src);
				cachePaths.add(cacheDir + "/"
						+ contentPoint.src + ".iyd2");
			}

			while (currPoint != XmlPullParser.END_DOCUMENT) {
				if (BookView.drawState != 1) {
					return false;
				}
				String tagName;
				switch (currPoint) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tagName = xmlParser.getName();
					if (tagName.equals("docTitle")) {
						// nextTag steps to the first child; anything but <text> leaves the title
						// empty, and stray text makes it throw.
						if (xmlParser.nextTag() == XmlPullParser.START_TAG
								&& xmlParser.getName().equals("text")) {
							ncxDoc.docTitle = xmlParser.nextText();
						}
					} else if (tagName.equals("docAuthor")) {
						if (xmlParser.nextTag() == XmlPullParser.START_TAG
								&& xmlParser.getName().equals("text")) {
							ncxDoc.docAuthor = xmlParser.nextText();
						}
					} else if (tagName.equals("navLabel")) {
						// Each navLabel starts a fresh NavPoint, so with nested navPoints the
						// parent's point is replaced and only innermost entries survive.
						if (xmlParser.nextTag() == XmlPullParser.START_TAG) {
							nPoint = new NavPoint();
							if (xmlParser.getName().equals("text")) {
								nPoint.label = xmlParser.nextText();
							}
						}
					} else if (tagName.equals("content")) {
						// Needs a preceding navLabel; with nPoint still null the exception reaches
						// the outer catch and the method returns false.
						nPoint.src = xmlParser.getAttributeValue(null, "src");
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xmlParser.getName();
					if (tagName != null && tagName.equals("navPoint")) {
						if (nPoint != null) {
							File srcFile = new File(src.getParent()
									+ "/" + nPoint.src);
							File cacheFile = new File(cacheDir
									+ "/" + nPoint.src + ".iyd2");
							if (srcFile.exists() && srcFile.length() > 0
									&& isWithin(srcBase, srcFile)
									&& isWithin(cacheBase, cacheFile)) {
								// An entry repeating the cover or contents src is not added again,
								// though nPoint is still cleared.
								if ((coverPoint == null || !nPoint.src.equals(coverPoint.src))
										&& (contentPoint == null || !nPoint.src.equals(contentPoint.src))) {
									ncxDoc.navPoints.add(nPoint);
									srcList.add(srcFile.getPath());
									cachePaths.add(cacheFile.getPath());
								}
								nPoint = null;
							}
						}
					}
					break;
				}
				try {
					currPoint = xmlParser.next();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			// 逐章解析html到缓存
			for (int i = 0; i < srcList.size(); i++) {
				// 解析中断时退出
				if (BookView.drawState != 1) {
					return false;
				}
				// 转换到缓存
				long size = HtmlConverter.convertHtmlToText(
						(String) srcList.get(i),
						(String) cachePaths.get(i), strBuilder);
				// 出错
				if (size < 0) {
					return false;
				} else { // 将每章大小存入结构
					((NavPoint) ncxDoc.navPoints.get(i)).cachedSize = size;
				}
				// Maps conversion into the 50 to 99 range with integer division: for 10 chapters,
				// i = 4 gives 4 * 50 / 10 + 50 = 70.
				BookView.drawOffset = i * 50 / srcList.size() + 50;
				bookview.postInvalidate();
			}
			srcList.clear();
			cachePaths.clear();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// 生成.cache文件
		if (ncxDoc != null) {
			// This is reached only when parsing and conversion completed, so the index lists every
			// entry collected.
			try {
				// Failures while writing are swallowed, so the method still returns true even if
				// the index is incomplete.
				File file = new File(cachePath);
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException ex) {
					}
				}
				FileWriter fw = new FileWriter(file);
				// Header lines: 'a', title, author, then two more 'a' lines, since write(97) emits
				// that character.
				fw.write((int) 'a');
				fw.write('\n');
				fw.write(ncxDoc.docTitle);
				fw.write('\n');
				fw.write(ncxDoc.docAuthor);
				fw.write('\n');
				fw.write(97);
				fw.write('\n');
				fw.write(97);
				fw.write('\n');
				// One line per entry as src|label|true|size, for example ch1.html|Chapter
				// 1|true|2048.
				for (NavPoint pt : (List<NavPoint>) ncxDoc.navPoints) {
					fw.write(pt.src);
					fw.write('|');
					fw.write(pt.label);
					fw.write("|true|");
					fw.write(String.valueOf(pt.cachedSize));
					fw.write('\n');
				}
				fw.close();
				// 写出 epub.cache
				FileWriter sizeFw = new FileWriter(file.getParent() + "/epub.cache");
				sizeFw.write(strBuilder.toString());
				sizeFw.close();
			} catch (Exception e) {
			}
			ncxDoc.navPoints.clear();
		}
		return true;
	}

	/**
	 * Compares canonical paths after resolving ..; the appended separator stops /books/a from
	 * matching /books/ab/x.
	 */
	private static boolean isWithin(File base, File file) {
		if (base == null) {
			return false;
		}
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
}
