/*
 * Byte stream over a book's text with seeking, chapter lists and chapter indices; implementations
 * open, read and close one file or a set of files.
 */
package com.velvinor.readeriyd.pagination;

import java.util.List;

public interface BookStream {
    public boolean open();

    public long length();

    public void seek(long pos);

    public int readByte();

    public int readBytes(byte buff[]);

    public List getChapters();

    public void close();

    public long getPosition();
    
    public String getTitle();

    public int getChapterIndex(boolean start);

    String getChapterName(int nChapter);

    long getFilePointer();

}
