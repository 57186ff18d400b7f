/*
 * Mutable record of a note's book, chapter, offsets, text, identifiers and styling; every field is
 * public, and only bookId has a getter.
 */
package cn.velvinor.cloud;

public class CloudNoteInfo {
    public String resourceName;
    public String bookId;
    public String type;
    public String color;
    public String chapterId;
    /**
     * Offsets here are longs, unlike the int noteStart and noteEnd fields.
     */
    public long startOffset;
    public long endOffset;
    public String richKeyword;
    public String keyword;
    public String serverUuid;
    public long createDate;
    public String action;
    public String clientUuid;
    public float percent;
    public int bookmarkIdRef;
    public String operateId;
    public int noteStart;
    public int noteEnd;
    public String chapterName;
    public String comment;
    public float alpha;

    public String getBookId() {
        return bookId;
    }
}
