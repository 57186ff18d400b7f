/*
 * Finds and extracts a zipped book's cover image in a single pass over the entries. Each .opf
 * entry is parsed by OpfCoverParser, which fills the title and returns a cover path suffix. Images
 * met before a cover name is known are queued and checked once one is; later images are checked as
 * they appear. extractEntry copies the first match to disk.
 */
package cn.velvinor.webreader.epub;

import cn.velvinor.service.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CoverFinder {
    /**
     * Chunk size for copying the cover entry to disk.
     */
    private final static int BUFFER_SIZE = 1000;

    /**
     * Copies the entry only when its original-case name ends with coverFileName; e.g.
     * "OEBPS/Images/cover.jpg" matches "Images/cover.jpg". The output path is coverDir followed by
     * the MD5 string of savePath, so coverDir needs a trailing separator and the same archive path
     * always maps to the same file, which is overwritten. Returns null when nothing matches or on
     * any exception.
     */
    private static String extractEntry(ZipFile zipFile, ZipEntry entry, String coverDir, String coverFileName, String savePath) {
        if (coverFileName != null && entry.getName().endsWith(coverFileName)) {
            InputStream is;
            String coverFile = new StringBuilder(coverDir).append(FileUtils.getMD5String(savePath)).toString();
            try {
                File file = new File(coverDir);
                if (!file.exists())
                    file.mkdirs();
                is = zipFile.getInputStream(entry);
                FileOutputStream fos = new FileOutputStream(coverFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                int byteCount = is.read(buffer);
                while (byteCount != -1) {
                    fos.write(buffer, 0, byteCount);
                    byteCount = is.read(buffer);
                }

                fos.close();
                is.close();

                return coverFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Always returns a CoverResult. coverPath stays null when an argument is null, the file is
     * missing, no image matches or reading fails, but title may still have been set from the .opf.
     */
    public static CoverResult findCover(String filePath, String coverDir) {
        CoverResult result = new CoverResult();

        if (coverDir == null || filePath == null) {
            return result;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return result;
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<?> entries = zipFile.entries();
            String coverFileName = null;
            ZipEntry possibleCoverEntry;
            ArrayList<ZipEntry> possibleCoverList = new ArrayList<ZipEntry>();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    // Lower-cased only for the extension tests; matching against the cover name
                    // uses the original entry name.
                    String entryName = entry.getName().toLowerCase(Locale.US);
                    if (entryName.endsWith(".opf")) {
                        InputStream is = zipFile.getInputStream(entry);
                        coverFileName = OpfCoverParser.parseCoverHref(is, result);
                        is.close();
                        // images seen before the .opf are checked against the cover name now
                        Iterator<ZipEntry> possibleCoverIt = possibleCoverList.iterator();
                        while (possibleCoverIt.hasNext()) {
                            possibleCoverEntry = possibleCoverIt.next();
                            result.coverPath = extractEntry(zipFile, possibleCoverEntry, coverDir,
                                    coverFileName, filePath);
                            if (result.coverPath != null)
                                return result;
                        }

                    } else if (entryName.endsWith(".jpg")
                            || entryName.endsWith(".png")
                            || entryName.endsWith(".jpeg")) {
                        // Images can't be matched before a cover name exists, so they are queued;
                        // if the .opf yields no name, later images are queued too and stay
                        // unchecked unless another .opf supplies one.
                        if (coverFileName == null) {
                            possibleCoverList.add(entry);
                        } else {
                            result.coverPath = extractEntry(zipFile, entry, coverDir, coverFileName, filePath);
                            if (result.coverPath != null)
                                return result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
