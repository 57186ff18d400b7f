package cn.velvinor.provider.reading;

import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import java.io.Serializable;

/**
 * Note whose remark is kept apart from the inherited note text; description is never left null by
 * the constructors here.
 */
public class ReadingNote extends NoteItem implements Serializable {
	public ReadingNote() {
		// An empty description keeps getContent from returning null on a note built with no
		// arguments.
		description = "";
	}

	public ReadingNote(String bookid, String userid, String resourcename,
			String chapterName, NoteType noteType, String chapterid,
			String content, String txtStart, String txtEnd, String xpointStart,
			int start, int end, String endXpath, float percent,
			long createtime, long modifytime, long synctime, long severtime,
			long sorttime, String description, String note) {
		setBookId(bookid);
		setUserId(userid);
		setResourceName(resourcename);
		setChapterName(chapterName);
		this.noteType = noteType;
		setChapterId(chapterid);
		// The content argument goes into the inherited note field, not into description;
		// description comes from its own argument below.
		this.note = content;
		this.txtStart = txtStart;
		this.txtEnd = txtEnd;
		this.xpointStart = xpointStart;
		this.start = start;
		this.end = end;
		this.endXpath = endXpath;
		setPercent(percent);
		this.createTime = createtime;
		this.modifyTime = modifytime;
		this.syncTime = synctime;
		this.serverTime = severtime;
		this.sortTime = sorttime;
		if (description != null) {
			this.description = description;
		} else {
			this.description = "";
		}
		// A null note leaves remark at its empty default rather than storing null.
		if (note != null) {
			this.remark = note;
		}
	}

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

	private String remark = "";

}
