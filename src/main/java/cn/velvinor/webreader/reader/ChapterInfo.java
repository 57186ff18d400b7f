/*
 * Plain mutable holder for a chapter's title, count and order value.
 */
package cn.velvinor.webreader.reader;

public class ChapterInfo {
    public String title;
    public int count;
    public int order;
}
