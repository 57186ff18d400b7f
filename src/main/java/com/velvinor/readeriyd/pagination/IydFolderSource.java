/*
 * Presents a book stored as a folder of per-chapter .iyd2 files, listed in list.iyd2, as one
 * continuous byte stream. open parses the list into chapters, and each chapter's length includes
 * one extra byte except the last chapter's. readByte and readBytes fill that byte with 5 at each
 * chapter boundary and then open the next chapter file, so offsets from seek and getPosition match
 * what the reads return. The constructor sets the shared decryptContent flag, loads link data from
 * epub.cache, calls open and then opens the first chapter.
 */
package com.velvinor.readeriyd.pagination;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Chapter;
import com.velvinor.readeriyd.support.ChapterFinder;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IydFolderSource implements BookStream {

    /**
     * Static, so every instance shares it; each constructor call overwrites it, and every chapter
     * file opened afterwards uses the current value.
     */
    public static boolean decryptContent = false;
    private File file;
    private DecryptingFile currentFile;
    /**
     * The first five lines of list.iyd2; getTitle reads the second.
     */
    private List headerLines = new ArrayList();
    /**
     * Only the list lines flagged true, in list order; seek, readByte, readBytes and getPosition
     * index into this.
     */
    private List chapters = new ArrayList();
    /**
     * One entry per list line from the sixth on, whatever its flag.
     */
    private List entries = new ArrayList();
    private long totalLength;
    private BookView bookView;
    private int chapterIndex;
    /**
     * Set whenever a chapter file is opened, and cleared once readByte has returned the boundary
     * byte 5 for that chapter, so the next end of file moves on to the next chapter.
     */
    private boolean atChapterStart = true;
    /**
     * Chapter indices where the last readBytes call began and ended, returned by getChapterIndex.
     */
    private int startChapterIndex;
    private int endChapterIndex;

    public IydFolderSource(File file, BookView bookView) {
        super();
        this.bookView = bookView;
        this.file = resolveFolder(file);
        File epubCache = new File(this.file + "/epub.cache");
        File epubOk = new File(this.file + "/.ok");
        if (bookView.linkMap != null) {
            bookView.linkMap.clear();
        }
        FileUtil.loadNoteIds(this.file.getPath());

        // With neither marker file present, decryption depends on the book view: it is off when
        // updateBijiFlag returns true and on otherwise.
        if (!epubCache.exists() && !epubOk.exists()) {
            if (bookView.updateBijiFlag()) {
                decryptContent = false;
            }
            else {
                decryptContent = true;
            }

        }
        else {
            decryptContent = false;
            bookView.linkMap = new HashMap();
            bookView.anchorMap = new HashMap();

            try {
                FileReader fileReader = new FileReader(epubCache);
                BufferedReader bufferedReader = new BufferedReader(fileReader);

                // Each line maps its first character to the text from index 2 on. Reading stops at
                // the first line of three characters or fewer. A missing or unreadable cache
                // leaves the maps holding only what was read so far.
                for (String strLine = bufferedReader.readLine(); strLine != null && strLine.length() > 3; strLine = bufferedReader
                        .readLine()) {
                    bookView.linkMap.put(strLine.charAt(0), strLine.substring(2));
                }
                bufferedReader.close();
                fileReader.close();
            }
            catch (Exception e) {

            }
        }

        // open resets chapterIndex to 0, so this opens the first flagged chapter; if open fails,
        // currentFile stays null.
        if (open()) {
            String mainPath = this.file.getPath() + '/'
                    + ((Chapter) chapters.get(chapterIndex)).path + ".iyd2";
            close();
            try {
                currentFile = new DecryptingFile(mainPath, "r", bookView,
                        decryptContent);
                atChapterStart = true;
            }
            catch (FileNotFoundException e) {
            }
        }
    }

    File resolveFolder(File file) {
        return file;
    }

    @Override
    public void seek(long pos) {
        try {
            // Walks the cumulative chapter lengths to find the first chapter whose end exceeds
            // pos. With lengths 101 and 50, pos 120 gives chapter 1 at offset 19, and pos 101
            // gives chapter 1 at offset 0. If no chapter ends past pos, the last chapter is used
            // and the offset may lie beyond its file end, where reads return -1.
            chapterIndex = chapters.size() - 1;

            long last = 0;
            long len = 0;
            long posInFile = 0;

            for (int i = 0; i < chapters.size(); ++i) {
                len = last + ((Chapter) chapters.get(i)).startPos;

                if (len > pos) {
                    chapterIndex = i;
                    posInFile = last;
                    break;
                }

                posInFile = last;
                last = len;
            }

            posInFile = pos - posInFile;
            String chapterName = file.getPath() + '/'
                    + ((Chapter) chapters.get(chapterIndex)).path + ".iyd2";
            close();
            currentFile = new DecryptingFile(chapterName, "r", bookView,
                    decryptContent);
            // Reset so that the end of this file yields one boundary byte; seeking to offset 100
            // in a 100-byte chapter makes the next readByte return 5.
            atChapterStart = true;
            currentFile.seek(posInFile);
        }
        catch (IOException e) {
        }
    }

    @Override
    public long length() {
        return totalLength;
    }

    @Override
    public int readByte() {
        int a;

        try {
            // The last chapter has no boundary byte, so its end-of-file -1 is returned as is.
            if (chapterIndex >= chapters.size() - 1) {
                a = currentFile.read();
            }
            else {
                a = currentFile.read();
                if (a == -1) {
                    // The first end of file returns the boundary byte 5; the next call opens the
                    // following chapter and returns its first byte, or -1 if that file is empty.
                    if (atChapterStart) {
                        atChapterStart = false;
                        a = 5;
                    }
                    else {
                        ++chapterIndex;
                        String chapterName = file.getPath() + '/'
                                + ((Chapter) chapters.get(chapterIndex)).path
                                + ".iyd2";
                        currentFile.close();
                        currentFile = new DecryptingFile(chapterName, "r",
                                bookView, decryptContent);
                        atChapterStart = true;
                        a = currentFile.read();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure, including a missing chapter file, reads as end of stream.
            e.printStackTrace();
            a = -1;
        }

        return a;
    }

    @Override
    public boolean open() {

        String currFolder = this.file.getPath();
        String listPath = currFolder + "/list.iyd2";
        File file = new File(listPath);

        // Only a missing list file makes open fail; parse errors are swallowed and open still
        // returns true with whatever was read.
        if (!file.exists()) {
            return false;
        }

        // Clears all parsed state and the current chapter index, so a second call rereads the list
        // from scratch.
        totalLength = 0;
        chapters.clear();
        entries.clear();
        headerLines.clear();
        chapterIndex = 0;

        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            int line = 0;

            for (String strLine = bufferedReader.readLine(); strLine != null; strLine = bufferedReader
                    .readLine(), ++line) {
                String[] arr;

                // Lines from the sixth on are pipe-separated: path, title, a flag that must be
                // "true" for the line to become a chapter, and an optional length.
                if (line >= 5) {
                    arr = strLine.split("\\|");

                    if (arr[2].equals("true")) {

                        long len = 0L;

                        if (arr.length >= 4) {
                            // The extra 1 reserves the boundary byte that reads insert after this
                            // chapter. Without a stored length the chapter file's size is used,
                            // and a missing file gives length 0 with no extra byte.
                            len = Long.parseLong(arr[3]) + 1;
                        }
                        else {
                            String tempPath = currFolder + '/' + arr[0]
                                    + ".iyd2";
                            File temp = new File(tempPath);

                            if (temp.exists())
                                len = temp.length() + 1;
                        }

                        chapters.add(new Chapter(arr[0], arr[1], len,
                                totalLength));

                        totalLength += len;
                    }

                    Chapter cInfo = new Chapter(arr[0], arr[2], 0, 0);
                    entries.add(cInfo);
                }
                else {
                    headerLines.add(strLine);
                }
            }

            // No boundary follows the last chapter, so its length and the total each lose the
            // extra byte; files of 100 and 50 bytes give lengths 101 and 50 and a total of 151.
            if (chapters.size() > 0) {
                ((Chapter) chapters.get(chapters.size() - 1)).startPos = ((Chapter) chapters
                        .get(chapters.size() - 1)).startPos - 1;
                totalLength -= 1;
            }

            bufferedReader.close();
            fileReader.close();
        }
        catch (Exception e) {

        }

        return true;
    }

    @Override
    public List getChapters() {
        return chapters;
    }

    @Override
    public void close() {
        try {
            if (currentFile != null) {
                currentFile.close();
            }
        }
        catch (IOException e) {
        }
    }

    @Override
    public long getPosition() {

        long pos = 0;

        try {
            // Book-wide offset: the lengths of all earlier chapters plus the offset within the
            // current file, matching the mapping seek uses; -1 if no file is open.
            for (int i = 0; i < chapterIndex; ++i) {
                pos += ((Chapter) chapters.get(i)).startPos;
            }

            pos += currentFile.getFilePointer();
        }
        catch (Exception e) {
            pos = -1;
        }

        return pos;
    }

    @Override
    public int readBytes(byte[] buff) {
        // Set when a boundary byte filled the last free slot, so the buffer holds no byte of the
        // newly opened chapter.
        boolean flag = false;
        int off = 0;

        // Records the chapter the read starts in; the finally block sets endChapterIndex from the
        // chapter where the read ends.
        startChapterIndex = chapterIndex;

        try {

            // In the last chapter the read is plain, with no boundary bytes.
            if (chapterIndex >= chapters.size() - 1) {
                endChapterIndex = chapterIndex;
                return currentFile.read(buff);
            }

            off = currentFile.read(buff);
            // Nothing is left in the current chapter, so the buffer's first bytes come from the
            // next one.
            if (off <= 0) {
                ++startChapterIndex;
                off = 0;
            }
            // On a short read, keep filling from the following chapters and write byte 5 before
            // each. With a 10-byte buffer, 4 bytes left here and a 3-byte next chapter, the buffer
            // gets 4 bytes, then 5, then 3 bytes, and the loop goes on with 2 slots left if more
            // chapters follow.
            if (off < buff.length) {
                int remain = buff.length - off;
                do {
                    ++chapterIndex;

                    if (chapterIndex < chapters.size()) {
                        final byte[] NEW_CHAPTER = new byte[1];
                        NEW_CHAPTER[0] = 5;
                        System.arraycopy(NEW_CHAPTER, 0, buff, off, 1);
                        remain -= 1;
                        off += 1;

                        if (remain == 0) {
                            flag = true;
                        }
                    }

                    String chapterName = file.getPath() + '/'
                            + ((Chapter) chapters.get(chapterIndex)).path
                            + ".iyd2";
                    currentFile.close();
                    currentFile = new DecryptingFile(chapterName, "r",
                            bookView, decryptContent);
                    atChapterStart = true;

                    // When the boundary byte used the last slot, remain is 0 here and this reads
                    // nothing, but chapterIndex has still moved on.
                    byte[] temp = new byte[remain];

                    int off_2 = currentFile.read(temp);
                    if (off_2 < 0) {
                        off_2 = 0;
                    }

                    System.arraycopy(temp, 0, buff, off, off_2);

                    remain -= off_2;
                    off += off_2;

                    if (remain == 0) {
                        break;
                    }
                }
                while (chapterIndex < chapters.size() - 1);

            }

        }
        catch (IOException e) {
            // Returns -1 on any I/O failure, even if bytes were already copied.
            off = -1;
        }
        finally {
            endChapterIndex = chapterIndex;

            // When only the new chapter's boundary byte was written, step back to the chapter that
            // the buffer's last content byte came from.
            if (flag) {
                --endChapterIndex;
            }
        }
        return off;
    }

    @Override
    public int getChapterIndex(boolean bStartIndex) {
        // Only meaningful after readBytes: true gives the chapter the read began in, false the
        // chapter it ended in.
        return bStartIndex ? startChapterIndex : endChapterIndex;
    }

    @Override
    public String getChapterName(int nChapter) {
        // Out-of-range indices give an empty string; otherwise the chapter's title is passed
        // through ChapterFinder.getFileName.
        if (nChapter >= 0 && nChapter < chapters.size()) {
            Chapter ci = (Chapter) chapters.get(nChapter);
            String name = ChapterFinder.getFileName(ci.title);
            return name;
        }
        return "";
    }

    @Override
    public long getFilePointer() {
        long result;
        try {
            // Offset within the current chapter file only, unlike getPosition's book-wide offset.
            result = currentFile.getFilePointer();
        }
        catch (IOException e) {
            result = -1;
        }

        return result;
    }


    @Override
    public String getTitle() {
        // The title is the second header line of list.iyd2; with fewer than two header lines a
        // fixed placeholder string is returned.
        if (headerLines.size() >= 2) {
            String title = ((String) headerLines.get(1));
            return title;
        }

        return "没有标题";

    }
}
