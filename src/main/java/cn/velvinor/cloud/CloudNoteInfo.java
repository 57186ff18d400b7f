package cn.velvinor.cloud;

public class CloudNoteInfo {
    public String resourceName;
    public String bookId;
    public String type;
    public String ownerId;
    public String chapterId;
    public long startOffset;
    public long endOffset;
    public String selectedText;
    public String noteText;
    public String createTime;
    public long modifyTime;
    public String action;
    public String noteId;
    public float progress;
    public int pageIndex;
    public String color;
    public int startPos;
    public int endPos;
    public String chapterName;
    public String chapterIndex;
    public float alpha;
}
