/*
 * Holds book metadata filled by BookImporter.readBookInfo from matching tags; fields whose tag is
 * absent stay null or 0.
 */
package cn.velvinor.webreader.bookload;

public class BookInfo {
    public int starLevel;
    public String summary;
    public String author;
    public String status;
    public String copyrightName;
    public String copyrightId;
    public String bookId;
    public String labId;
    public String lastChapterName;
    public String name;
    public String resourceType;
}
