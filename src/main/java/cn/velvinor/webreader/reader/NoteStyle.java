/*
 * Plain holder for a note's color, line number and label.
 */
package cn.velvinor.webreader.reader;

public class NoteStyle {

    public int color;
    public int lineNumber;
    public String label;
}
