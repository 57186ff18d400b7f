/*
 * Builds a chapter list for a plain-text book on a worker thread and reports the outcome to a
 * Handler as message codes. start stores the activity in a static field and launches
 * ChapterLoadThread, which calls loadChapters. That method first looks up a cached content MD5
 * keyed by path and modification time, then a cached "title|offset" file keyed by that MD5, and
 * scans the text only when no offset cache exists. During a scan each short line goes through
 * matchChapterLine, and addChapter records each hit both in the static list and in the cache file.
 * Because the list and pattern state are static, overlapping loads would share them.
 */
package cn.velvinor.service.book;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.BookManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.util.FileUtils;
import com.velvinor.readeriyd.Chapter;
import com.velvinor.readeriyd.charset.EncodingDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ChapterLoader {
    
    /**
     * Set by start before the thread is launched and read by loadChapters on the worker thread.
     */
    private static ReaderActivity readerActivity;
    
    /**
     * Heading style fixed by the first matching line of a scan: -1 means none yet, 0 to 3 mean "第"
     * lines containing 章, 节, 卷 or 篇, and 4 means lines starting with "chapter"; it is reset to -1
     * before each scan.
     */
    private static int type = -1;
    
    /**
     * Created once and then cleared in place for each load; the same object is sent as the message
     * payload, so a receiver still holding it sees it emptied by the next load.
     */
    private static List chapterList = null;
    
    public static String trimSpaces(String sourceString) {
        if (sourceString != null) {
            return sourceString.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
        }
        return sourceString;
    }
    
    public static void start(ReaderActivity readerActivity, Handler handler, String filePath) {
        ChapterLoader.readerActivity = readerActivity;
        new ChapterLoadThread(handler, filePath).start();
    }
    
    /**
     * Turns the path-plus-timestamp key into a cache file path, using FileUtils.getMD5String of
     * the key as the folder name; null gives an empty path.
     */
    private static String md5CachePath(String md5) {
        if (md5 == null)
            return "";
        
        return BookManager.booksDir + "md5/" + FileUtils.getMD5String(md5) + "/md5.txt";
    }
    
    /**
     * Messages sent: 3 when there is no book view, no path, or the scan fails; 4 or 5 when an
     * offset cache exists with or without entries; 6 when reading the caches throws; 0 when a scan
     * begins, then 1 or 2 when it found chapters or none.
     */
    static void loadChapters(Handler handler, String filePath) {
        if (readerActivity.getBookView() == null) {
            handler.sendEmptyMessage(3);
            return;
        }
        if (filePath == null || filePath.equals("")) {
            handler.sendEmptyMessage(3);
            return;
        }
        if (chapterList == null)
            chapterList = new ArrayList();
        else
            chapterList.clear();
        
        File file = new File(filePath);
        File destfile = null;
        String cacheFilePath = null;
        long startOffset = 0;
        try {
            cacheFilePath = null;
            // The key includes the modification time, so changing the file gives a new key and
            // forces the content MD5 to be recomputed; otherwise the stored hash saves reading the
            // whole file again.
            String md5Path = filePath + "|" + file.lastModified();
            File md5File = new File(md5CachePath(md5Path));
            String md5 = null;
            
            if (md5File.exists()) {
              InputStreamReader isr = new InputStreamReader(new FileInputStream(md5File), "UTF-8");
              BufferedReader br = new BufferedReader(isr);
              md5 = br.readLine();
              br.close();
              isr.close();
            } else {
              md5 = FileUtils.getFileMD5(filePath);
              
              if (!md5File.getParentFile().exists())
                md5File.getParentFile().mkdirs();
              // Append mode is used, but this branch runs only when the file did not exist, so the
              // file ends up holding just the hash.
              BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(md5File, true), "UTF-8"));
              bw.append(md5);
              bw.flush();
              bw.close();
            }

            // The offset cache is keyed by content hash, so the same text at another path reuses
            // it.
            cacheFilePath = chapterOffsetPath(md5);
            destfile = new File(cacheFilePath);
            if (destfile.exists()) {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(destfile), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    // Each cache line is "title|offset". Lines that do not split into exactly two
                    // parts are skipped, such as the blank first line the scan writes and any
                    // title that itself contains "|".
                    String[] lines = line.split("\\|");
                    if (lines.length == 2) {
                        Chapter chapter = new Chapter(null, lines[0], 0, Long.valueOf(lines[1]));
                        chapterList.add(chapter);    
                    }                
                }
                br.close();
                isr.close();
                
                if (chapterList.size() > 0) {
                  Message msg = new Message();
                  msg.what = 4;
                  msg.obj = chapterList;
                  handler.sendMessage(msg);
                } else
                  handler.sendEmptyMessage(5);
                
                // A cache hit ends the load here without scanning, even when the cache held no
                // entries.
                return;
            }
                
        } 
        catch (Exception e) {
            e.printStackTrace();
            // Deletes a partly read or unreadable offset cache so that the next load rebuilds it.
            if (destfile != null && destfile.exists()) {
                destfile.delete();
            }
            handler.sendEmptyMessage(6);
            return;
        }

        InputStream inputStream = null;
        InputStreamReader sreader = null;
        
        try {
            handler.sendEmptyMessage(0);
            // Reset so that the heading style is chosen afresh for this file.
            type = -1;
            inputStream = new FileInputStream(file);
            String charset = EncodingDetector.detect(file);
            sreader = new InputStreamReader(inputStream, charset);
            int num = -1;
            final int size = 65536;
            char[] buffer = new char[size]; 
            
            // Creates the cache file with a leading blank line; once the file exists, later loads
            // take the cached branch above.
            FileUtils.writeToFile("\n", cacheFilePath, true);
            
            // Each read fills up to 65536 chars. Lines are cut at '\n' within the chunk, and
            // chapterStart restarts at 0 for every chunk.
            while ((num = sreader.read(buffer)) > 0) {
                int chapterStart = 0;
                for (int i = 0; i < num; i++) {
                    if (buffer[i] == '\n') {
                        if (chapterStart != i) {
                            // i is at least 1 here because chapterStart starts at 0 and differs
                            // from i, so buffer[i - 1] is in range; a trailing '\r' from CRLF line
                            // endings is left out of the line.
                            int chapterEnd = buffer[i - 1] == '\r' ? i - 1 : i;
                            if (chapterEnd - chapterStart > 0) {
                                // Only lines with a display width of at most 40 are tested as
                                // headings, e.g. up to 20 CJK characters or 40 ASCII ones; the
                                // length check above keeps the text non-empty, which
                                // countDisplayWidth needs.
                                if (countDisplayWidth(new String(buffer, chapterStart, chapterEnd - chapterStart), charset) <= 40)
                                    matchChapterLine(buffer, chapterStart, chapterEnd, startOffset, cacheFilePath, charset);
                            }
                        }
                        chapterStart = i + 1;
                    }
                }
                // startOffset becomes the byte offset of the next chunk's start and is the base
                // addChapter uses for chapter offsets.
                startOffset += new String(buffer).getBytes(charset).length;
            }
            sreader.close();
            if (inputStream != null)
                inputStream.close();
            
            if (chapterList.size() > 0) {
              Message msg = new Message();
              msg.what = 1;
              msg.obj = chapterList;
              handler.sendMessage(msg);
            } else 
              handler.sendEmptyMessage(2);
        }
        catch (Exception e) {
            e.printStackTrace();
            // A failed scan removes the partial cache so that a later load scans again instead of
            // reading incomplete entries.
            if (destfile != null && destfile.exists()) {
                destfile.delete();
            }
            handler.sendEmptyMessage(3);
        }
        
    }
    
    /**
     * Walks the encoded bytes by lead byte, skipping the sequence length it implies and adding 1
     * for a single-byte character and 2 for a multi-byte one. In UTF-8, "第1章" has lead bytes 0xE7,
     * 0x31 and 0xE7, giving 2 + 1 + 2 = 5. The do-while reads byteNum[0] before any length check,
     * so the text must not be empty.
     */
    private static int countDisplayWidth(String text, String charsetName) throws UnsupportedEncodingException {
        int cch = 0;
        int count = 0;
        byte[] byteNum = text.getBytes(charsetName);
        
        // 按首字节判断字符所占字节数：单字节字符宽度记1，多字节字符宽度记2
        do {
            if (((short) (byteNum[count] & 0xf0)) < 0xb0) {
                count += 1;
                cch += 1;
            } else {
                short value = (short) (byteNum[count] & 0xf0);
                if (value < 0xc0) {
                    count += 2;
                    cch += 2;
                } else if ((value == 0xc0) || (value == 0xd0)) {
                    count += 2;
                    cch += 2;
                } else if (value == 0xe0) {
                    count += 3;
                    cch += 2;
                } else if (value == 0xf0) {
                    value = (short) (byteNum[count] & 0x0f);
                    if (value == 0) {
                        count += 4;
                        cch += 2;
                    } else if ((value > 0) && (value < 12)) {
                        count += 5;
                        cch += 2;
                    } else if (value > 11) {
                        count += 6;
                        cch += 2;
                    } 
                }
            }
        } while ( count <= byteNum.length - 1);
        return cch;
    }
    
    /**
     * While type is -1, the first line matching any of the five patterns records a chapter and
     * fixes type; after that only lines of the same pattern are recorded. E.g. if "第一卷" comes
     * before "第一章", type becomes 2 and later 章 lines are ignored. The "chapter" test is
     * case-sensitive and needs at least one character after the word.
     */
    private static void matchChapterLine(char[] buffer, int chapterStart, int chapterEnd, long offset, String cacheFilePath, String charsetName) {
        String chapterTitle = trimSpaces(new String(buffer, chapterStart, chapterEnd - chapterStart));
        switch (type) {
        case -1 :
            if (chapterTitle.startsWith("第") && chapterTitle.indexOf("章") > 0) {
                type = 0;
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            } else if (chapterTitle.startsWith("第") && chapterTitle.indexOf("节") > 0) {
                type = 1;
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            } else if (chapterTitle.startsWith("第") && chapterTitle.indexOf("卷") > 0) {
                type = 2;
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            } else if (chapterTitle.startsWith("第") && chapterTitle.indexOf("篇") > 0) {
                type = 3;
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            } else if (chapterTitle.startsWith("chapter") && chapterTitle.length() > 7) {
                type = 4;
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            }
            break;
        case 0 : 
            if (chapterTitle.startsWith("第") && chapterTitle.indexOf("章") > 0) {
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            }
            break;
        case 1 : 
            if (chapterTitle.startsWith("第") && chapterTitle.indexOf("节") > 0) {
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            }
            break;
        case 2 : 
            if (chapterTitle.startsWith("第") && chapterTitle.indexOf("卷") > 0) {
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            }
            break;
        case 3 : 
            if (chapterTitle.startsWith("第") && chapterTitle.indexOf("篇") > 0) {
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            }
            break;
        case 4 :
            if (chapterTitle.startsWith("chapter") && chapterTitle.length() > 7) {
                addChapter(chapterTitle, cacheFilePath, offset, buffer, chapterStart, charsetName);
            }
        }
    }

    /**
     * Offset is the chunk's starting byte offset plus the encoded length of the chunk text before
     * chapterStart. E.g. a chunk starting at byte 1000 whose text before the line is "abc\n" in a
     * single-byte charset gives 1004. If the charset is unsupported, the offset stays 0. Each
     * chapter is appended to the cache file before it is added to the list.
     */
    private static void addChapter(String chapterTitle, String cacheFilePath, long offset, char[] buffer, int chapterStart, String charsetName) {
        long chapterOffset = 0;
        try {
            chapterOffset = offset + new String(buffer).substring(0, chapterStart).getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
        }
        FileUtils.writeToFile(chapterTitle + "|" + chapterOffset + "\n", cacheFilePath, true);
        Chapter chapter = new Chapter(null, chapterTitle, 0, chapterOffset);
        chapterList.add(chapter);
    }
    
    /**
     * Maps a content hash to its offset cache path; null gives an empty path.
     */
    private static String chapterOffsetPath(String md5) {
        if (md5 == null)
            return "";
        
        return BookManager.booksDir + md5 + "/chapterOffset.txt";
    }
}
