/*
 * Serves one plain file as a book with at most one chapter, reading straight from a
 * RandomAccessFile opened in the constructor. Positions are plain file offsets, open does no work,
 * and chapter queries always report index 0.
 */
package com.velvinor.readeriyd.pagination;

import com.velvinor.readeriyd.Chapter;
import com.velvinor.readeriyd.support.ChapterFinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SingleFileSource implements BookStream {

    private RandomAccessFile file = null;
    private List chapters = new ArrayList();
    private File sourceFile;
    
    public SingleFileSource(File file) {
        super();
        this.sourceFile = file;
        // file is still null at this point, so this close does nothing.
        close();
        try {
            this.file = new RandomAccessFile(file, "r");
        }
        catch (FileNotFoundException e) {
            // If the file cannot be opened, file stays null.
            e.printStackTrace();
        }
        
        // Files ending in iydbiji.txt get no chapter entry; any other file gets one chapter built
        // from its name and its whole length, starting at 0.
        if (!sourceFile.getPath().endsWith("iydbiji.txt")) {
            chapters.add(new Chapter("txt", getChapterName(0), length(), 0));
        }
        
    }

    @Override
    public void seek(long pos) {
        try {
            file.seek(pos);
        }
        catch (IOException e) {
        }
    }

    @Override
    public long length() {
        try {
            return file.length();
        }
        catch (IOException e) {
            // -1 signals an I/O failure; readByte, getPosition and readBytes report failures the
            // same way.
            return -1;
        }
    }

    @Override
    public int readByte() {
        int result = -1;
        
        try {
            result = file.read();
        }
        catch (IOException e) {
        }
        
        return result;
    }

    @Override
    public boolean open() {
        return true;
    }

    @Override
    public List getChapters() {
        return chapters;
    }

    @Override
    public void close() {
        try {
            if (file != null) {
                file.close();
            }
        }
        catch (IOException e) {
        }
    }

    @Override
    public long getPosition() {
        long result;
        
        try {
            result = file.getFilePointer();
        }
        catch (IOException e) {
            result = -1;
        }
        
        return result;
    }

    @Override
    public int readBytes(byte[] buff) {
        int result;
        
        try {
            result = file.read(buff);
        }
        catch (IOException e) {
            result = -1;
        }
        
        return result;
    }

    @Override
    public int getChapterIndex(boolean start) {
        return 0;
    }

    @Override
    public String getChapterName(int nChapter) {
        String result;
        // The chapter number is ignored: iydbiji.txt gets a fixed help-title string, and any other
        // file gets a name taken from its path by ChapterFinder.getFileName.
        if (sourceFile.getPath().endsWith("iydbiji.txt")) {
            result = "墨卷书摘帮助";
        } else {
            result = ChapterFinder.getFileName(sourceFile.getPath());
        }
        return result;
    }

    @Override
    public long getFilePointer() {
        // Same as getPosition, since the whole book is one file.
        return getPosition();
    }
    
    @Override
    public String getTitle() {
        return getChapterName(0);
    }

}
