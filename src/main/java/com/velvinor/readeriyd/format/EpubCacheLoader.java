/*
 * Prepares an epub for reading by unpacking it into a cache directory for each book and producing
 * a chapter list file there, reusing both on later calls. openEpubCache first makes sure the
 * unpacked tree exists and returns early when list.iyd2 is already present. Otherwise it follows
 * container.xml to the OPF package file, and the OPF to its NCX file, which it passes with any
 * cover and toc references to NcxParser.parseAndCache. Both pull-parser loops keep running only
 * while BookView.drawState equals 1, and every failure path, exceptions included, ends in a null
 * result.
 */
package com.velvinor.readeriyd.format;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.support.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubCacheLoader {
    // Unpacks the epub into its cache directory and builds the chapter list once; returns the cache path or null
    public static String openEpubCache(String bookpath, BookView bookView) {
        File bookFile = new File(bookpath);
        // The cache key joins file name and byte length, e.g. "novel.epub" of 52344 bytes gives
        // ".../epub/cache/novel.epub_52344.iydepub", so a replacement file of a different size
        // gets a fresh directory.
        String cachePath = AppPaths.cacheRoot + "/epub/cache/" + bookFile.getName() + "_" + bookFile.length() + ".iydepub";
        File cacheFile = new File(cachePath);
        File temp = new File(cachePath + "/temp/");
        File temp2 = new File(cachePath + "/temp2/");
        // Extraction goes into temp2 and is renamed to temp only after unzip succeeds, so a failed
        // unzip returns null without creating temp and the next call tries again.
        if (!temp.exists()) {
            if (!ZipUtil.unzip(bookFile.getPath(), temp2.getPath() + '/')) {
                return null;
            }
            temp2.renameTo(temp);
        }
        // When the chapter list already exists, no XML is parsed at all.
        if (new File(new StringBuilder(String.valueOf(cacheFile)).append("/list.iyd2").toString()).exists()) {
            return cachePath;
        }
        try {
            File container = new File(new StringBuilder(String.valueOf(cacheFile)).append("/temp/META-INF/container.xml").toString());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new FileReader(container));
            parser.setInput(new FileInputStream(container), "utf-8");
            String str = null;
            int eventType = parser.getEventType();
            // Event 1 is END_DOCUMENT and 2 is START_TAG; the first rootfile's full-path is kept
            // and the scan stops there.
            while (eventType != 1) {
                // Any drawState other than 1 abandons the load with null, checked before every
                // event.
                if (BookView.drawState == 1) {
                    if (eventType == 2) {
                        String name = parser.getName();
                        if (name != null) {
                            if (name.equals("rootfile")) {
                                str = parser.getAttributeValue(null, "full-path");
                                break;
                            }
                        }
                    }
                    try {
                        eventType = parser.next();
                    } catch (Exception e) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
            // full-path is relative to the archive root, which is the temp directory.
            File opf = new File(new StringBuilder(String.valueOf(cacheFile)).append("/temp/").append(str).toString());
            // Rejects an OPF path that resolves outside the unpacked tree, such as one built from
            // "../".
            if (!isInside(temp, opf)) {
                return null;
            }
            parser.setInput(new FileInputStream(opf), "utf-8");
            eventType = parser.getEventType();
            NavPoint reference = null;
            NavPoint toc = null;
            str = null;
            // Reads the whole OPF: if several item hrefs end in ".ncx", the last one wins, and
            // reference elements of type cover or toc become NavPoints.
            while (eventType != 1) {
                if (BookView.drawState == 1) {
                    if (eventType == 2) {
                        String name = parser.getName();
                        if (name != null && name.equals("item")) {
                            String attr = parser.getAttributeValue(null, "href");
                            // An item or reference without the expected attribute throws here, and
                            // the outer catch turns that into null.
                            if (attr.endsWith(".ncx")) {
                                str = attr;
                            }
                        } else if (name != null && name.equals("reference")) {
                            String type = parser.getAttributeValue(null, "type");
                            if (type.equals("cover")) {
                                reference = new NavPoint();
                                reference.src = parser.getAttributeValue(null, "href");
                                reference.label = parser.getAttributeValue(null, "title");
                            } else if (type.equals("toc")) {
                                toc = new NavPoint();
                                toc.src = parser.getAttributeValue(null, "href");
                                toc.label = parser.getAttributeValue(null, "title");
                            }
                        }
                    }
                    try {
                        eventType = parser.next();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                } else {
                    return null;
                }
            }
            // The NCX href is resolved against the OPF's own directory, e.g. OPF
            // "OEBPS/content.opf" with "toc.ncx" gives temp/OEBPS/toc.ncx.
            File ncx = new File(new StringBuilder(String.valueOf(opf.getParent())).append("/").append(str).toString());
            if (!isInside(temp, ncx)) {
                return null;
            }
            // Only a true result from parseAndCache yields the cache path.
            if (NcxParser.parseAndCache(ncx, String.valueOf(cacheFile) + "/list.iyd2", bookView, reference, toc)) {
                return cachePath;
            }
            return null;
        } catch (Exception e3) {
            return null;
        }
    }

    /**
     * Canonical paths resolve ".." and links; the appended separator keeps a sibling such as
     * ".../temp2/x" from passing as inside ".../temp".
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }
}
