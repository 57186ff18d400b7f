/*
 * Converts a UMD e-book into a directory of chapter text files, image files and a list.iyd2 index.
 * convert opens the source and parseSections walks it one section at a time. Metadata, offset
 * tables and chapter names go into fields. Each '$' data block is then either inflated and split
 * across chapter files by writeText and writeChapter, or stored by saveImage. writeIndex runs last
 * and lists every chapter file with its name and size. The fields textOffset, chapterIndex,
 * imageCount and bytesRead carry state between blocks, and convert resets them at the start of
 * each run.
 */
package com.velvinor.readeriyd.format;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Vector;
import java.util.zip.Inflater;

/**
 * One instance holds the state of one conversion at a time, and every field below is shared
 * between the parsing and the writing methods.
 */
public class UmdConverter {
    /**
     * After startConvert this always ends with '/', so output paths are built by plain
     * concatenation.
     */
    private String outputDir;
    /**
     * May be null, in which case the cover section is read but not written.
     */
    private String coverFile;
    /**
     * 0 after convert starts, 1 on any parse or I/O failure, 2 when startConvert receives a null
     * path.
     */
    int errorCode;
    ConversionListener listener;

    // File statistics
    private int bytesRead;

    // Metadata
    private String title;
    private String author;
    private String year;
    private String month;
    private String day;
    private String gender;
    private String publisher;
    private String vendor;

    // Book summary and chapter list
    private int fileType;
    private int contextLength;
    /**
     * First set from the stream size in convert, then replaced by section 0x0C if the file has
     * one.
     */
    private int fileLength;
    private int[] blockOffsets;     // Block offsets
    /**
     * Compared against textOffset, so entry i is the byte position in the inflated text where
     * chapter i begins.
     */
    private int[] chapterOffsets;   // Chapter offsets in the text
    /**
     * Entry i names the chapter written to Chapter(i+1).txt.iyd2.
     */
    private Vector chapterNames;
    private byte[] coverData;

    // Data
    int imageCount = 0;
    /**
     * Total inflated text bytes consumed so far across all data blocks.
     */
    int textOffset = 0;
    /**
     * Starting at -1 makes the first write to every chapter truncate instead of append.
     */
    int chapterIndex = -1;      // Last chapter written, decides whether to append

    /**
     * Decompress a zip byte array.
     * @param data The data to uncompress
     * @return The uncompressed data, or the input if decompression failed
     */
    private byte[] decompress(byte[] data) {
        // A default Inflater expects zlib-wrapped deflate data.
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(data);

        // The capacity is only a starting size; the stream grows as inflated output is written.
        ByteArrayOutputStream o =
            new ByteArrayOutputStream(data.length);
        try {
          byte[] buf = new byte[1024 * 4];
          while (!decompresser.finished()) {
            int i = decompresser.inflate(buf);
            // A zero result while input or a dictionary is still needed means the stream ended
            // early; without this check finished() would stay false and the loop would spin
            // forever.
            if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary()))
              throw new IOException("Incomplete compressed data");
            o.write(buf, 0, i);
          }
          // The input is replaced only after the whole stream has inflated.
          data = o.toByteArray();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          try {
            o.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        // Releases the inflater's native resources on both the success and failure paths.
        decompresser.end();
        return data;
    }

    /**
     * Convert bytes to integer
     * @param bytes The byte array in little endian order to convert
     * @return The integer
     */
    private int bytesToInt(byte[] bytes) {
        // Little-endian. For example {0x10, 0x27, 0x00, 0x00} gives 0x2710 = 10000, and a null
        // array gives 0.
        int result = 0;

        if (bytes != null) {
            for (int i=0; i<bytes.length; i++)
                result |= (bytes[i] & 0xFF) << (8*i);
        }

        return result;
    }

    /**
     * Check a length read from the file against the bytes left in the stream.
     * @param is The input stream being read
     * @param len The length to check
     * @return The length
     * @throws IOException if the length is negative or exceeds the remaining data
     */
    private int checkLength(InputStream is, int len) throws IOException {
        // available() stands in for the bytes left in the file. A length byte of 3 in readString
        // gives -2 here and is rejected.
        if (len < 0 || len > is.available()) {
            errorCode = 1;
            throw new IOException("Invalid length: " + len);
        }
        return len;
    }

    private void saveImage(byte[] jpegData) throws IOException {
       // Counts from 1, so the first image is Image1.
       imageCount++;
       String imageName = "Image" + imageCount;

        // Save the image file
        String path = outputDir + "Image/" + imageName + ".png";
        writeFile(path, jpegData, false);

        // Write the image location to epub.cache
        char imgItem = (char)(0x77F + imageCount);
        StringBuilder imgInfo = new StringBuilder();
        imgInfo.append(imgItem).append('|').append(path).append('\n');
        byte[] content = imgInfo.toString().getBytes("UTF-8");
        path = outputDir + "epub.cache";
        // Appends one line per image, which is why convert deletes the cache before each run.
        writeFile(path, content, true);

        // Write the image marker to Chapter1.txt
        content = (""+imgItem+'\n').getBytes();
        path = outputDir + "Text/Chapter1.txt.iyd2";
        // All image markers go into chapter 1 in block order, matching the single chapter entry
        // writeIndex adds for image books.
        writeFile(path, content, true);
    }

    private void writeIndex() throws IOException {
        // Type 2 is set from section 1. The title is added as a chapter name so that Chapter1 gets
        // an index line.
        if (fileType == 2) {
            // Image book
            chapterNames.add(title);
        }

        String path = outputDir + "list.iyd2";

        // Creat index file
        FileOutputStream out = new FileOutputStream(path);
        OutputStreamWriter writer = new OutputStreamWriter(out,"UTF-8");
        PrintWriter pWriter = new PrintWriter(writer);

        // The header is one blank line, the title, then three blank lines, so the title always
        // sits on the second line.
        pWriter.println();
        pWriter.println(title);
        pWriter.println();
        pWriter.println();
        pWriter.println();

        // Each line has the form Text/ChapterN.txt|name|true|size, where the path omits the .iyd2
        // suffix and the size is the UTF-8 file length in bytes.
        for (int i=0; i<chapterNames.size(); i++) {
            File f = new File(outputDir + "Text/" + "Chapter" + (i+1) + ".txt.iyd2");
            // Every named chapter must already have a file. A chapter that received no text makes
            // the whole index fail with errorCode 1.
            if (f.exists()) {
                pWriter.println("Text/Chapter" + (i+1) + ".txt" + "|" + chapterNames.get(i) + "|true" + "|" + f.length());
            } else {
                errorCode = 1;
                pWriter.close();
                throw new IOException();
            }
        }
        pWriter.close();
        writer.close();
        out.close();
    }

    /**
     * Write the text to chapter files
     * @param content The unzipped book content
     * @throws IOException
     */
    private void writeText(byte[] content) throws IOException {
        // Find current chapter
        int currentChapter = 0;

        // Finds the last chapter whose start is at or before textOffset and stops at 0 as the
        // fallback. With offsets {0, 100, 250} and textOffset 120 it picks chapter 1.
        for (currentChapter=chapterOffsets.length-1; currentChapter>0; currentChapter--) {
            if (textOffset >= chapterOffsets[currentChapter]) {
                break;
            }
        }
        // Happens only when chapterOffsets is empty, because the loop then starts at -1.
        if (currentChapter < 0) {
            currentChapter = 0;
        }

        // Writes the first part of the block, up to the start of the next chapter.
        int biteCount = writeChapter(currentChapter, content, 0);
        textOffset += biteCount;

        // Spill text unto next chapters
        while (content.length > biteCount) {
            currentChapter++;
            int bites = writeChapter(currentChapter, content, biteCount);
            biteCount += bites;
            textOffset += bites;
        }
    }

    private int writeChapter(int chapterIx, byte[] content, int biteOffset) throws IOException {
        // Appends only when the previous write went to the same chapter. A chapter spread over
        // several blocks is therefore joined, while output left from earlier runs is overwritten.
        boolean append = chapterIndex == chapterIx;
        chapterIndex = chapterIx;

        int bites = 0;

        // A non-last chapter takes at most the distance from textOffset to the next chapter's
        // start.
        if (chapterIx + 1 < chapterOffsets.length) {
            int len = chapterOffsets[chapterIx+1] - textOffset;
            bites = Math.min(content.length - biteOffset, len);
        } else {
            // Last chapter
            bites = content.length - biteOffset;
        }
        // The UMD text is UTF-16LE and is re-encoded to UTF-8 before writing.
        String chap = new String(content, biteOffset, bites, "UTF-16LE");
        // Each piece is trimmed on its own, so whitespace at block boundaries inside a chapter is
        // dropped. U+2029 paragraph separators and carriage returns become newlines.
        chap = chap.trim().replace('\u2029', '\n').replace(' ', ' ').replace("\r", "\n");
        content = chap.getBytes("UTF-8");
        String path = outputDir + "Text/" + "Chapter" + (chapterIx+1) + ".txt.iyd2";
        writeFile(path, content, append);

        // Returns source bytes consumed, not UTF-8 bytes written, so textOffset stays in the same
        // units as chapterOffsets.
        return bites;
    }

    /**
     * Write the buffer to file. Automatically create directory.
     * @param path The file path ends with filename
     * @param content The content to write
     * @param append whether to append to the file
     * @throws IOException
     */
    private void writeFile(String path, byte[] content, boolean append) throws IOException {
        // Create parent directory if file's parent dir does not exists.
        File dir = new File(path.substring(0, path.lastIndexOf("/")));
        dir.mkdirs();

        // Without append the file is truncated.
        FileOutputStream fos = new FileOutputStream(path, append);
        fos.write(content);
        fos.close();
    }

    /**
     * Read section type. Sections are split by "$" or "#". Characters after
     * "#" are little endian 2 bytes.
     * @param is The InputStream to read from
     * @return Section type identifier. See the parent method for the meaning.
     * @throws IOException
     */
    private int readSectionType(InputStream is) throws IOException {
        byte[] bytes = new byte[2];
        // '$' is returned as 0x24, matching the data-block case in parseSections. Any other byte,
        // including end of stream (-1), gives 0, which ends the section loop.
        int b = is.read();

        if (b == '#') {
            is.read(bytes);
            b = bytesToInt(bytes);
        } else if (b == '$') {
            // Data block, the type stays '$'
        } else {
            b = 0;
        }

        return b;
    }

    /**
     * Read section as string. Only used to read metadata sections. Each string section
     * starts with one skipped byte and a 1 byte length (including 5 header bytes)
     * followed by the string itself.
     * @param is The input stream
     * @return String value of the section
     * @throws IOException
     */
    private String readString(InputStream is) throws IOException {
        // Skip one byte before the length
        is.read();

        // Then read the (length - 5) string
        int len = checkLength(is, is.read() - 5);
        // The length byte counts the 5-byte header, so a byte of 0x0B leaves 6 bytes, which is 3
        // UTF-16LE characters.
        byte[] bytes = new byte[len];
        is.read(bytes);

        String result = new String(bytes, "UTF-16LE");

        bytesRead += bytes.length;

        return result;
    }

    /**
     * Read section as block. Only used to read 0x0024 section.
     * @param is The input stream
     * @return The block content, byte array
     * @throws IOException
     */
    private byte[] readBlock(InputStream is) throws IOException {
        // The first 4 bytes after '$' are skipped. The next 4 give the block length, which counts
        // the '$' and both 4-byte fields, hence minus 9. For example, 0x1009 leaves 4096 bytes.
        byte[] bytes = new byte[4];
        is.read(bytes);

        // Read the length of the block
        is.read(bytes);
        int len = checkLength(is, bytesToInt(bytes) - 9);

        bytes = new byte[len];
        is.read(bytes);

        bytesRead += bytes.length;
        // Progress is reported once per data block, before the block is decoded.
        if (listener != null) {
            listener.onProgress(getProgress());
        }

        return bytes;
    }

    /**
     * Parse UMD sections
     * @param is The UMD file InputStream
     * @throws IOException
     */
    private void parseSections(InputStream is) throws IOException {
        // Scratch buffers reused for fixed-width fields throughout the loop.
        byte[] bytes2 = new byte[2];
        byte[] bytes3 = new byte[3];
        byte[] bytes4 = new byte[4];

        // Read beginning bytes
        is.read(bytes4);

            // The four leading bytes are read and discarded before the first section marker, and
            // the loop runs until readSectionType returns 0.
            int section = readSectionType(is);
            while (section != 0) {
                switch (section) {
                    case 1:
                        // File type: 1 = text, 2 = image
                        is.skip(2);
                        fileType = is.read();
                        is.skip(2);
                        break;
                    case 2:
                        // Sections 2 to 9 are length-prefixed UTF-16LE metadata strings.
                        title = readString(is);
                        Log.d("title", title);
                        break;
                    case 3:
                        author = readString(is);
                        Log.d("author", author);
                        break;
                    case 4:
                        year = readString(is);
                        Log.d("year", year);
                        break;
                    case 5:
                        month = readString(is);
                        Log.d("mouth", month);
                        break;
                    case 6:
                        day = readString(is);
                        Log.d("day", day);
                        break;
                    case 7:
                        gender = readString(is);
                        Log.d("gender", gender);
                        break;
                    case 8:
                        publisher = readString(is);
                        Log.d("publisher", publisher);
                        break;
                    case 9:
                        vendor = readString(is);
                        Log.d("vendor", vendor);
                        break;
                    case 0x0A:
                        // Ignored, 2 bytes followed by 4 bytes
                        is.read(bytes2);
                        is.read(bytes4);
                        break;
                    case 0x0B:
                        // Context length
                        is.read(bytes2);
                        is.read(bytes4);
                        contextLength = bytesToInt(bytes4);
                        Log.d("context_length", "" + contextLength);
                        break;
                    case 0x0C:
                        // File length, 4 bytes
                        is.read(bytes2);
                        is.read(bytes4);
                        // Replaces the stream size taken in convert and so changes the progress
                        // denominator.
                        fileLength = bytesToInt(bytes4);
                        Log.d("umd end", "fileLength:" + fileLength);
                        break;
                    case 0x0E:
                        // Ignored, 3 bytes
                        is.read(bytes3);
                        break;
                    // The offset tables share a header: 2 bytes, 4 bytes, one byte, 4 bytes, then
                    // a 4-byte length that includes 9 header bytes. A length of 41 gives (41-9)/4
                    // = 8 entries.
                    case 0x81:
                        // Block offsets
                        is.read(bytes2);
                        is.read(bytes4);
                        is.read();
                        is.read(bytes4);
                        is.read(bytes4);
                        int length = checkLength(is, (bytesToInt(bytes4) - 9) / 4);
                        blockOffsets = new int[length];
                        for (int i=0; i<length; i++) {
                            is.read(bytes4);
                            blockOffsets[i] = bytesToInt(bytes4);
                        }
                        break;
                    case 0x82:
                        // Cover image
                        {
                            // Unlike the other tables, this header starts with 3 bytes. The cover
                            // is written as soon as it is read if coverFile was given.
                            is.read(bytes3);
                            is.read(bytes4);
                            is.read();
                            is.read(bytes4);
                            is.read(bytes4);
                            // This reuses the local length declared in case 0x81, since all cases
                            // share one switch scope.
                            length = checkLength(is, bytesToInt(bytes4) - 9);
                            coverData = new byte[length];
                            is.read(coverData);
                            if (coverFile != null)
                                writeFile(coverFile, coverData, false);
                        }
                        break;
                    // Must come before the first text block, since writeText indexes this array.
                    case 0x83:
                        // Chapter offsets
                        is.read(bytes2);
                        is.read(bytes4);
                        is.read();
                        is.read(bytes4);
                        is.read(bytes4);
                        length = checkLength(is, (bytesToInt(bytes4) - 9) / 4);
                        chapterOffsets = new int[length];
                        for (int i=0; i<length; i++) {
                            is.read(bytes4);
                            chapterOffsets[i] = bytesToInt(bytes4);
                        }
                        break;
                    case 0x84:
                        // Chapter names
                        is.read(bytes2);
                        is.read(bytes4);
                        is.read();
                        is.read(bytes4);
                        is.read(bytes4);
                        // len is the total section size including 9 header bytes. Each name is a
                        // 1-byte length followed by that many UTF-16LE bytes, so a len of 18 holds
                        // one 8-byte, 4-character name.
                        int len = bytesToInt(bytes4);
                        int ix = 9;
                        chapterNames = new Vector();
                        while (ix < len) {
                            int nameLen = checkLength(is, is.read());
                            byte[] buffer = new byte[nameLen];
                            is.read(buffer);
                            String name = new String(buffer, "UTF-16LE");
                            chapterNames.add(name);
                            ix += nameLen+1;
                        }
                        break;
                    case 0x87:
                        // Table of 4 byte entries
                        is.read(bytes4);
                        is.read(bytes4);
                        is.read();
                        is.read(bytes4);
                        is.read(bytes4);
                        // Only the entry count is computed here; the entries are skipped unread.
                        length = (bytesToInt(bytes4) - 9) / 4;
                        // Just skip them
                        is.skip(4*length);
                        break;
                    case 0xF1:
                        // Ignored, followed by 0x10 (16) bytes
                        is.read(bytes2);
                        // Two bytes are read and the following 16 are skipped.
                        is.skip(16);
                        break;
                    case 0x24:
                        byte[] content = readBlock(is);

                        // fileType comes from section 1. Any value other than 1, including 0 when
                        // that section is absent, is treated as image data.
                        if (fileType == 1) {
                            content = decompress(content);
                            writeText(content);
                        } else {
                            saveImage(content);
                        }

                        break;
                    // An unknown section type stops the parse; convert catches the exception and
                    // returns false.
                    default:
                        errorCode = 1;
                        throw new IOException();
                }

                // Read next section
                section = readSectionType(is);
            }

    }

    /**
     * Get current conversion progress
     * @return Percentage 0-100, or 50 if the file length is unknown
     */
    private int getProgress() {
        // For example, 512 bytes read of 2048 gives 25. Float division avoids truncating the ratio
        // to 0.
        return fileLength > 0 ? (int)((float)bytesRead / fileLength * 100) : 50;
    }

    final boolean convert(String src) {
        boolean result;

        // Per-run state is reset so the same instance can convert another file.
        errorCode = 0;
        bytesRead = 0;
        imageCount = 0;
        textOffset = 0;
        chapterIndex = -1;
        File cache;

        try {
            // Clean up epub.cache
            cache = new File(outputDir + "epub.cache");
            // saveImage appends to this cache, so entries from a previous run must be removed
            // first.
            if (cache.exists()) {
                cache.delete();
            }

            // Parse the sections
            FileInputStream fis = new FileInputStream(src);
            // For a file stream this is the file size, used for progress until section 0x0C
            // replaces it.
            fileLength = fis.available();
            parseSections(fis);

            // Write index file
            writeIndex();

            result = true;
        } catch (IOException e) {
            // Any I/O exception terminates the conversion.
            errorCode = 1;

            // Only IOException is caught; runtime exceptions leave this method.
            e.printStackTrace();

            result = false;
        }

        return result;
    }

    /**
     * Start the conversion process in new thread. The result
     * can be listened via ConversionListener if set.<br/>
     *
     * @param umdPath Full path of the .umd file.
     * @param outPath Path of the output directory.
     * @param coverPath Full path with name of the cover file.
     */
    public void startConvert(String umdPath, String outPath, String coverPath) {
        // A null source or output path stops here with errorCode 2, and no thread is started.
        if (umdPath == null || outPath == null) {
            errorCode  = 2;
            return;
        }

        outputDir = outPath;
        coverFile = coverPath;

        // Guarantees the trailing slash that every path concatenation relies on.
        if (!outputDir.endsWith("/"))
            outputDir += "/";

        // The thread gets this converter and the source path, and startConvert returns at once, so
        // the output is not ready when it returns.
        ConvertThread importThread = new ConvertThread(this, umdPath);
        importThread.start();
    }

    /**
     * Set this before startConvert to receive progress from the first block; null disables
     * progress calls.
     */
    public void setListener(ConversionListener listener) {
        this.listener = listener;
    }
}
