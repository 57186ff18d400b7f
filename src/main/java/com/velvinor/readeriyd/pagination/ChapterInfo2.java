/*
 * Plain holder pairing a chapter name with a length.
 */
package com.velvinor.readeriyd.pagination;

public class ChapterInfo2{
    public String name;
    public long length;
}
