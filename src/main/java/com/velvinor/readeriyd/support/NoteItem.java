/*
 * Holds one bookmark row read by FileUtil.writeNoteCache.
 */
package com.velvinor.readeriyd.support;

public class NoteItem {
	public String bookPath;
	public String chapterName;
	public String heading;
	public String desc;
	public String timeText;
	public int id;
	public String comment;

}
