/*
 * Mutable record of a reading position or note: namespace, chapter index and title, offsets,
 * description and length, with type starting at 100.
 */
package com.velvinor.readeriyd;

public class Annotation implements Cloneable {
    public volatile String anchor;
    public String label;
    public long length;
    public String namespace;
    public String path;
    public volatile long position;
    public volatile long startOffset;
    public long timestamp;
    public volatile int type = 100;
    public String desc;
    public volatile int chapterIndex;
    public String chapterTitle;

    public Annotation(String namespace, int chapterIndex, String chapterTitle, String desc, long length) {
        this.namespace = namespace;
        this.chapterIndex = chapterIndex;
        this.chapterTitle = chapterTitle;
        this.desc = desc;
        this.length = length;
    }

    /**
     * Calls Object.clone directly, so clone below can delegate here without looping; the class is
     * Cloneable, so the declared exception is not raised.
     */
    public Annotation copy() throws CloneNotSupportedException {
        Object clone = super.clone();
        return (Annotation) clone;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
