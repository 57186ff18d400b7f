/*
 * Plain holder pairing a chapter name with an offset and id.
 */
package com.velvinor.readeriyd.pagination;

public class ChapterEntry {
    public String name;
    public long offset;

    public int id;
}
