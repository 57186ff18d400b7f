/*
 * Copies an epub's cover image out of the zip in a single pass over its entries. The first .opf
 * entry yields the cover href through EpubCoverParser. The first jpg, png or jpeg entry whose name
 * ends with that href is written to disk. Images met before the opf are queued and tried as soon
 * as it is parsed.
 */
package cn.velvinor.service.book;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cn.velvinor.service.util.FileUtils;

public class EpubCoverExtractor {

	/**
	 * Returns null unless the entry name ends with coverHref. On a match, writes the entry to
	 * filePath plus the name FileUtils.getFileName gives for the epub path, so filePath needs a
	 * trailing separator and the cover is named after the book, not the image. A failed copy also
	 * gives null.
	 */
	private static String extractCoverEntry(ZipFile zipFile, ZipEntry zipEntry,
			final String filePath, final String coverHref, final String fullFileName) {
		String coverPath = null;
		if (coverHref != null && zipEntry.getName().endsWith(coverHref)) {
			String fileName = FileUtils.getFileName(fullFileName);
			coverPath = filePath + fileName;
			try {
				File file = new File(filePath);
				if(!file.exists()){
					file.mkdirs();
				}
				InputStream in = zipFile.getInputStream(zipEntry);
				FileOutputStream out = new FileOutputStream(coverPath);
				// Copies in 1000-byte chunks until read returns -1.
				byte[] buffer = new byte[1000];
				int len = in.read(buffer);
				while (len != -1) {
					out.write(buffer, 0, len);
					len = in.read(buffer);
				}
				out.close();
				in.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				coverPath = null;
			}
		}
		return coverPath;
	}

	/**
	 * Returns an empty result for null arguments or a missing file; coverPath stays null when no
	 * image matches.
	 */
	public static ExtractResult extractCover(String fullFileName, String filePath) {
		ExtractResult result = new ExtractResult();
		if (filePath == null || fullFileName == null)
			return result;

		File f = new File(fullFileName);
		if (!f.exists())
			return result;

		ArrayList<ZipEntry> coverToBeFetched = new ArrayList<ZipEntry>();
		String coverHref = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(f);
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				if (zipEntry.isDirectory())
					continue;
				// Lower-cased only for the suffix tests; matching against the href uses the
				// original name.
				String entryName = zipEntry.getName().toLowerCase(Locale.US);
				if (entryName.endsWith(".opf")) {
					// read the cover href from the opf file
					InputStream reader = zipFile.getInputStream(zipEntry);
					coverHref = EpubCoverParser.parseCoverHref(reader, result);
					reader.close();
					
					// images seen before the opf are checked now that the href is known
					for (ZipEntry es : coverToBeFetched) {
						result.coverPath = extractCoverEntry(zipFile, es,
								filePath, coverHref, fullFileName);
						if (result.coverPath != null)
							return result;
					}
				} else if (entryName.endsWith(".jpg")
						|| entryName.endsWith(".png")
						|| entryName.endsWith(".jpeg")) {
					if (coverHref == null)
						coverToBeFetched.add(zipEntry);
					else {
						result.coverPath = extractCoverEntry(zipFile, zipEntry,
								filePath, coverHref, fullFileName);
						if (result.coverPath != null)
							return result;
					}
				}
			}
			// The finally block below also closes the zip file for the early returns above.
			zipFile.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			coverToBeFetched.clear();
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
	}
}
