package com.obletec.sdk.meb;

import android.util.Xml;

import com.obletec.sdk.meb.model.FileTypeDesc;
import com.obletec.sdk.meb.model.MebInnerFile;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * 一个 MEB 文件。整数低字节在前，与 MebService 读数据块索引的方式相同：
 * <ul>
 * <li>文件头：媒体类型(2) Meta 信息区偏移(4) 数据块索引偏移(4)，位于偏移 4（前 4 字节为文件标识）</li>
 * <li>Meta 信息区与数据块同格式：保留(2) 文件个数(2) 保留(2)，随后每个文件一项：
 * 保留(2) 压缩(1) 计费(1) 证书ID(24) 偏移(4，相对本区) 长度(4) 名称长度(2) 名称</li>
 * <li>Meta 文件 block.xml 的 item(blockid, href) 给出每个数据文件所在的数据块；
 * toc.xml 的 chapter(id, name, volumnid, volumnname, type) 按顺序列出章节，其 page(src) 为章节的数据文件</li>
 * </ul>
 */
public class FileService {
    private static final String TAG = "FileService";

    FileService prevFile;
    FileService nextFile;

    FileTypeDesc fileTypeDesc;
    MebInnerFile[] metaInfFiles;
    /** 本文件的章节，parseChapterList 之后才有内容 */
    Vector chapterList = new Vector();

    private RandomAccessFile mFile;
    private long mFileLength;
    private HashMap mBlockIds;
    private boolean mChapterListParsed;

    /**
     * 打开文件并读文件头和 Meta 文件索引；文件不存在或读不了返回 -1，成功返回 0
     */
    int open(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return -1;
        }
        try {
            mFile = new RandomAccessFile(f, "r");
            mFileLength = mFile.length();
            // Bytes 4 to 13 of the file; e.g. bytes 02 00 at offset 4 give mediaType 2.
            byte[] head = new byte[10];
            // getData never throws, so a truncated header reads as zeros instead of failing here.
            getData(head, 4);
            fileTypeDesc = new FileTypeDesc();
            fileTypeDesc.mediaType = toInt(head, 0, 2);
            fileTypeDesc.metaInfOffset = toInt(head, 2, 4);
            fileTypeDesc.dataSegIndexOffset = toInt(head, 6, 4);
            metaInfFiles = readFileIndex(fileTypeDesc.metaInfOffset);
            return 0;
        } catch (IOException e) {
            NLog.e(TAG, "open meb file error : " + e.toString());
            // Leaves mFile null, so later getData calls do nothing.
            close();
            return -1;
        }
    }

    private MebInnerFile[] readFileIndex(int areaOffset) throws IOException {
        byte[] b = new byte[6];
        getData(b, areaOffset);
        // Two bytes, so an area lists at most 65535 files.
        int count = toInt(b, 2, 2);
        MebInnerFile[] files = new MebInnerFile[count];
        // Entries vary in length, 38 fixed bytes plus the name, so each position depends on the
        // previous name.
        long pos = areaOffset + 6;
        byte[] entry = new byte[42];
        for (int i = 0; i < count; i++) {
            getData(entry, (int) pos);
            MebInnerFile file = new MebInnerFile();
            file.compress = toInt(entry, 2, 1);
            file.billing = toInt(entry, 3, 1);
            // trim drops padding at both ends, NUL bytes included.
            file.certID = new String(entry, 4, 24, "utf-8").trim();
            // Stored offsets are relative to the area; e.g. area at 100 and stored 20 give 120.
            file.offset = toInt(entry, 28, 4) + areaOffset;
            file.length = toInt(entry, 32, 4);
            file.nameLength = toInt(entry, 36, 2);
            byte[] name = new byte[file.nameLength];
            // The name follows the 38 fixed bytes of its entry.
            getData(name, (int) pos + 38);
            file.fileName = new String(name, "utf-8");
            files[i] = file;
            // Example: an entry at 106 with a 9-byte name puts the next at 106 + 38 + 9 = 153.
            pos = pos + 38 + file.nameLength;
        }
        return files;
    }

    /**
     * Low byte first and unsigned: bytes 34 12 give 0x1234 = 4660. With len 4, a top byte of 0x80
     * or more yields a negative int.
     */
    private static int toInt(byte[] buffer, int start, int len) {
        int result = 0;
        for (int i = len - 1; i >= 0; i--) {
            result = (result << 8) + (buffer[start + i] & 0xFF);
        }
        return result;
    }

    long getFileLength() {
        return mFileLength;
    }

    /**
     * 从 offset 处读满 buffer；越过文件尾的部分保持原值
     */
    synchronized void getData(byte[] buffer, int offset) {
        if (mFile == null) {
            return;
        }
        try {
            // seek and read share one file pointer; the method lock keeps concurrent readers from
            // interleaving them.
            mFile.seek(offset);
            int read = 0;
            while (read < buffer.length) {
                int n = mFile.read(buffer, read, buffer.length - read);
                // At end of file the rest of buffer keeps what the caller put there, zeros for a
                // new array.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            // Logged, not thrown; callers cannot tell a failed read from data.
            NLog.e(TAG, "read meb file error : " + e.toString());
        }
    }

    synchronized void close() {
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null marks the file as closed, which getData checks.
            mFile = null;
        }
    }

    MebInnerFile findFileFromMetaInf(String name) {
        if (metaInfFiles != null && name != null) {
            for (int i = 0; i < metaInfFiles.length; i++) {
                if (name.equals(metaInfFiles[i].fileName)) {
                    return metaInfFiles[i];
                }
            }
        }
        return null;
    }

    /**
     * 数据文件所在的数据块 ID，没有时为 0
     */
    int findDataSegmentID(String fileName) {
        // Parsed once on first lookup; a missing or broken block.xml leaves an empty or partial
        // map for all later lookups.
        if (mBlockIds == null) {
            mBlockIds = new HashMap();
            XmlPullParser xpp = openMetaXml("block.xml");
            try {
                // A null parser means block.xml is absent or unreadable, and the loop is skipped.
                for (int type = xpp == null ? XmlPullParser.END_DOCUMENT : xpp.getEventType();
                        type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
                    if (type == XmlPullParser.START_TAG && "item".equalsIgnoreCase(xpp.getName())) {
                        // Keyed by href exactly as written; a repeated href keeps the last
                        // blockid, a non-numeric blockid gives 0.
                        mBlockIds.put(xpp.getAttributeValue(null, "href"),
                                Integer.valueOf(StringUtil.parseInt(xpp.getAttributeValue(null, "blockid"), 0)));
                    }
                }
            } catch (Exception e) {
                NLog.e(TAG, "parse block.xml error : " + e.toString());
            }
        }
        Integer id = (Integer) mBlockIds.get(fileName);
        // 0 both for unknown files and for a blockid that did not parse.
        return id == null ? 0 : id.intValue();
    }

    /**
     * 从 toc.xml 读出章节；只读一次。前后章节 ID 在本文件内相连。
     */
    synchronized void parseChapterList() {
        if (mChapterListParsed) {
            return;
        }
        // Set before parsing, so a toc.xml failing midway is not retried and the chapters read so
        // far stay.
        mChapterListParsed = true;
        XmlPullParser xpp = openMetaXml("toc.xml");
        ChapterInfo chapter = null;
        try {
            for (int type = xpp == null ? XmlPullParser.END_DOCUMENT : xpp.getEventType();
                    type != XmlPullParser.END_DOCUMENT; type = xpp.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("chapter".equalsIgnoreCase(xpp.getName())) {
                    chapter = new ChapterInfo();
                    chapter.setChapterID(xpp.getAttributeValue(null, "id"));
                    chapter.setChapterName(xpp.getAttributeValue(null, "name"));
                    chapter.setVolumnID(xpp.getAttributeValue(null, "volumnid"));
                    chapter.setVolumnName(xpp.getAttributeValue(null, "volumnname"));
                    // Missing or non-numeric type gives 0.
                    chapter.setType(StringUtil.parseInt(xpp.getAttributeValue(null, "type"), 0));
                    // Zero-based position in toc.xml; e.g. the third chapter gets 2.
                    chapter.setOrderNum(chapterList.size());
                    chapter.setPlayOrder(chapterList.size());
                    // Links only within this file; the first and last chapter get no neighbour
                    // here.
                    if (chapterList.size() > 0) {
                        ChapterInfo prev = (ChapterInfo) chapterList.lastElement();
                        prev.setNextChapterId(chapter.getChapterID());
                        chapter.setPreviousChapterId(prev.getChapterID());
                    }
                    chapterList.add(chapter);
                } else if ("page".equalsIgnoreCase(xpp.getName()) && chapter != null) {
                    PageInfo page = new PageInfo();
                    page.setSrc(xpp.getAttributeValue(null, "src"));
                    chapter.getPageList().add(page);
                }
            }
        } catch (Exception e) {
            NLog.e(TAG, "parse toc.xml error : " + e.toString());
        }
    }

    private XmlPullParser openMetaXml(String name) {
        MebInnerFile file = findFileFromMetaInf(name);
        // The sum is taken as long so it cannot overflow int, e.g. offset 2,000,000,000 plus
        // length 500,000,000.
        if (file == null || file.offset < 0 || (long) file.offset + file.length > mFileLength) {
            return null;
        }
        // The whole file is read into memory.
        byte[] data = new byte[file.length];
        getData(data, file.offset);
        try {
            XmlPullParser xpp = Xml.newPullParser();
            // Decoded as UTF-8 whatever encoding the XML declaration names.
            xpp.setInput(new InputStreamReader(new ByteArrayInputStream(data), "utf-8"));
            return xpp;
        } catch (Exception e) {
            NLog.e(TAG, "open " + name + " error : " + e.toString());
            return null;
        }
    }
}
