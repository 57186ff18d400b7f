package com.velvinor.readeriyd.pagecache;

/**
 * A character range inside one chapter, from start to end; id ties the range to a
 * stored note.
 */
public class NoteRange {
    public int chapter;
    public String text;
    public int id;
    public int start;
    public int end;
    public boolean hasNote;
    public boolean clearMode;
    public int style;

    /**
     * @param start   开始
     * @param end     结束
     * @param chapter 章节编号
     */
    public NoteRange(int start, int end, int chapter) {
        this.chapter = chapter;
        this.start = start;
        this.end = end;
    }

    /**
     * @param start      开始
     * @param end        结束
     * @param chapter    章节编号
     * @param annotionID 笔记id
     */
    public NoteRange(int start, int end, int chapter, int annotionID) {
        this(start, end, chapter);
        this.id = annotionID;

    }

}
