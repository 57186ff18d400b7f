package cn.velvinor.service.pushmgr;

import android.os.Parcel;
import android.os.Parcelable;

public class BriefData extends SecondPageData {

	private String bookId;
	private String bookName;
	private String chapterListUrl;

	public BriefData(Parcel parcel) {
		super(parcel);
		bookId = parcel.readString();
		bookName = parcel.readString();
		chapterListUrl = parcel.readString();
	}

	public BriefData(String bookId, String bookName, String bookInfoUrl, String chapterListUrl) {
		super(bookInfoUrl);
		this.bookId = bookId;
		this.bookName = bookName;
		this.chapterListUrl = chapterListUrl;
	}

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getChapterListUrl() {
		return chapterListUrl;
	}

	public static final Parcelable.Creator CREATOR = new BriefDataCreator();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		parcel.writeString(bookId);
		parcel.writeString(bookName);
		parcel.writeString(chapterListUrl);
	}

}
