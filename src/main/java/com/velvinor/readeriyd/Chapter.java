/*
 * Plain holder for a chapter's path, title, and start and end positions, set once by the
 * constructor.
 */
package com.velvinor.readeriyd;

public class Chapter {
    public long endPos;
    public String path;
    public long startPos;
    public String title;

    public Chapter(String path, String title, long startPos, long endPos) {
        this.path = path;
        this.title = title;
        this.startPos = startPos;
        this.endPos = endPos;
    }
}
