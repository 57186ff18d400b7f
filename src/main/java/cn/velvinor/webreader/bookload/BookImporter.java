/*
 * Imports a book archive in the background and reads its metadata. unpackBook deletes any old
 * book.img and starts an UnpackThread. That thread calls back into decryptTextFiles and
 * readBookInfo on this shared instance and reports stages and progress to an ImportListener.
 * decryptTextFiles builds its helpers from the static context, so getInstance must have been
 * called with a usable context before an import starts.
 */
package cn.velvinor.webreader.bookload;

import android.content.Context;
import android.util.Xml;

import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.iydsys.XorCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class BookImporter {
    /**
     * Shared by all callers and replaced on every getInstance call, so decryptTextFiles uses
     * whichever context was passed last.
     */
    private static Context mContext = null;
    private static BookImporter instance = null;

    /**
     * Creates the single instance on the first call; later calls return the same object but still
     * overwrite the stored context.
     */
    public static BookImporter getInstance(Context context) {
        if (instance == null) {
            instance = new BookImporter();
        }
        mContext = context;
        return instance;
    }

    /**
     * Pull-parses an options XML file into a BookInfo, matching tag names case-insensitively.
     * Unknown tags are skipped, and a tag seen twice keeps its last value. Returns null for a null
     * or empty path and for any failure, such as a missing file, malformed XML or starLevel text
     * that Integer.valueOf rejects.
     */
    final BookInfo readBookInfo(String opfFile) {
        BookInfo book = null;
        if (opfFile == null || opfFile.equals("")) {
            return book;
        }

        book = new BookInfo();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            InputStream is = new FileInputStream(opfFile);
            xmlPullParser.setInput(is, "UTF-8");
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    // Only start tags are handled; nextText consumes the element's text and stops
                    // on its end tag, so the following next() continues after the element.
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();

                        if (name.equalsIgnoreCase("starLevel")) {
                            book.starLevel = Integer.valueOf(xmlPullParser.nextText());
                        } else if (name.equalsIgnoreCase("summary")) {
                            book.summary = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("bookAuthor")) {
                            book.author = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("status")) {
                            book.status = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("copyRightName")) {
                            book.copyrightName = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("copyrightId")) {
                            book.copyrightId = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("bookID")) {
                            book.bookId = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("labid")) {
                            book.labId = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("lastChapterName")) {
                            book.lastChapterName = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("resourceName")) {
                            book.name = xmlPullParser.nextText();
                        } else if (name.equalsIgnoreCase("resourceType")) {
                            book.resourceType = xmlPullParser.nextText();
                        }
                        break;
                }
                event = xmlPullParser.next();
            }

            is.close();
        } catch (Exception e) {
            // Drops the partly filled object, so callers get either a full parse or null.
            book = null;
        }

        return book;
    }

    /**
     * Rewrites each file directly under bookFilePath + "OEBPS/Text/" in place: it reads the file
     * whole, passes it through dInfo.process with the XorCipher and mode 1, deletes it, and
     * recreates it under the same name with the output. The path is concatenated directly, so
     * "/books/a/" gives "/books/a/OEBPS/Text/". Returns if that directory is absent; an exception
     * is printed and leaves the remaining files as they were.
     */
    public void decryptTextFiles(String bookFilePath, ImportListener listener) {
        File path = new File(bookFilePath + "OEBPS/Text/");
        if (!path.exists())
            return;

        try {
            File[] files = path.listFiles();

            FileInputStream fis = null;
            FileOutputStream fos = null;

            DeviceInfo dInfo = new DeviceInfo(mContext);
            XorCipher xor = new XorCipher(mContext);

            for (File file : files) {
                fis = new FileInputStream(file);

                // The buffer is sized from available() and filled by a single read call.
                byte[] data = new byte[fis.available()];

                fis.read(data);
                fis.close();

                byte[] enText = dInfo.process(xor, data, 1);

                String fileName = file.getName();

                // The original is removed before the output stream opens on the same path with
                // append off, so the new bytes replace the old content entirely.
                file.delete();
                File textPath = new File(bookFilePath + "OEBPS/Text/"
                        + fileName);
                fos = new FileOutputStream(textPath, false);

                fos.write(enText);
                fos.close();
            }

            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; unpacking runs on a new UnpackThread, so listener callbacks arrive on that
     * thread. dstPath is concatenated directly, e.g. "/books/a/" gives "/books/a/book.img", which
     * is deleted first. The compress flag becomes the thread's encrypted switch, and the thread
     * starts with a null BookInfo.
     */
    public void unpackBook(String bookFilePath, String dstPath, boolean compress, ImportListener listener) {
        File file = new File(dstPath + "book.img");
        if (file.exists()) {
            file.delete();
        }
        new UnpackThread(this, listener, null, compress, dstPath, bookFilePath).start();
    }
}
