/*
 * One search hit: its byte offset, snippet text, and the match position within the snippet.
 */
package cn.velvinor.service.book;

public class SearchResult {
    public int matchPosition;
    public long offset;
    public String text;
}
