/*
 * Plain holder pairing an id with a start and end offset.
 */
package com.velvinor.readeriyd.format;

public class TextRange {
    public int id;
    public long startOffset;
    public long endOffset;
}
