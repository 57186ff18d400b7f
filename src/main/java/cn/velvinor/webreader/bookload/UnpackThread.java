/*
 * Runs one book import off the calling thread. It reports "unzip", extracts the archive into the
 * book directory with progress forwarded, and reads the options XML from META-INF. On success it
 * deletes the archive and, when the encrypted flag is set, reports "encode" and rewrites the text
 * files; "end" is reported last in every case.
 */
package cn.velvinor.webreader.bookload;

import cn.velvinor.service.util.FileUtils;

import java.io.File;

class UnpackThread extends Thread {

    private final BookInfo info;
    private final boolean encrypted;
    private final String bookDir;
    private final String zipPath;
    private final ImportListener listener;
    final BookImporter importer;

    UnpackThread(BookImporter importer, ImportListener listener,
                 BookInfo info, boolean encrypted, String bookdir,
                 String bookFilePath) {
        this.importer = importer;
        this.listener = listener;
        this.info = info;
        this.encrypted = encrypted;
        this.bookDir = bookdir;
        this.zipPath = bookFilePath;
    }

    @Override
    public void run() {
        // This is null when the thread was started by BookImporter.unpackBook.
        listener.onStage("unzip", info);

        if (encrypted) {
            // Runs before extraction, so it only touches text files already in bookDir, and it
            // returns at once if OEBPS/Text is missing.
            importer.decryptTextFiles(bookDir, listener);
        }

        boolean success = FileUtils.unzip(new File(zipPath),
                new File(bookDir), true, new ProgressForwarder(this,
                        listener));

        BookInfo options = importer.readBookInfo(bookDir
                + "META-INF"
                + "/"
                + "com.readingjoy.options.xml");

        if (success) {
            File file = new File(zipPath);
            file.delete();
            if (encrypted) {
                listener.onStage("encode", options);
                importer.decryptTextFiles(bookDir, listener);
            }
        }

        // Reported even after a failed unzip; options is null if the options file could not be
        // read.
        listener.onStage("end", options);
    }
}
