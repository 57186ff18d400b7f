/*
 * Note record built on NoteItem that fills inherited fields from a long constructor and adds its
 * own description, exposed as content, and remark.
 */
package cn.velvinor.provider.reading;

import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import java.io.Serializable;

public class ReadingNote extends NoteItem implements Serializable {
	public ReadingNote() {
		description = "";
	}

	/**
	 * Several arguments land in fields of other names: noteType goes to highlightStyle, color to
	 * bookKey, start to chapterIndex and end to chapterTotal.
	 */
	public ReadingNote(String bookid, String bookname, String chapterid,
			String chapterName, NoteType type, String label,
			String note, String noteType, String operateId, String color,
			int start, int end, String createTime, float percent,
			long pointCloudEnd, long pointCloud, long selectStartPos, long selectEndPos,
			long length, String description, String remark) {
		setBookId(bookid);
		setBookName(bookname);
		setChapterId(chapterid);
		setChapterName(chapterName);
		this.type = type;
		setLabel(label);
		this.note = note;
		this.highlightStyle = noteType;
		this.operateId = operateId;
		this.bookKey = color;
		this.chapterIndex = start;
		this.chapterTotal = end;
		this.createTime = createTime;
		setPercent(percent);
		this.pointCloudEnd = pointCloudEnd;
		this.pointCloud = pointCloud;
		this.selectStartPos = selectStartPos;
		this.selectEndPos = selectEndPos;
		this.length = length;
		if (description != null) {
			this.description = description;
		} else {
			this.description = "";
		}
		// A null remark leaves remark at its empty default rather than storing null.
		if (remark != null) {
			this.remark = remark;
		}
	}

	/**
	 * Unlike the constructor, this stores null as given, so getContent can return null afterwards.
	 */
	public void setContent(String desc) {
		description = desc;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getContent() {
		return description;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Initialized before either constructor body runs despite being declared last, so a new note
	 * reports an empty remark.
	 */
	private String remark = "";

	/** Local rich content (_rich_keyword). */
	private String description;

}
