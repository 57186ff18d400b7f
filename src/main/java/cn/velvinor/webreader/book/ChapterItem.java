package cn.velvinor.webreader.book;

/**
 * One entry of an epub's table of contents.
 */
public class ChapterItem {
	/** Manifest id of the chapter file. */
	public String chapterId;
	/** Title shown in the table of contents. */
	public String label;
	/** Href of the chapter file, relative to the package document. */
	public String path;
	/** Absolute path of the chapter file on disk. */
	public String filePath;
	/** Indent for nested entries. */
	public String prefix = "";
	/** Title of the entry this one is nested under; null at the top level. */
	public String volumeName;
}
