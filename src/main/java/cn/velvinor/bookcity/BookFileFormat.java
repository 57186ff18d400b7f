/*
 * Maps a book file name to a format code by its lower-cased extension and answers whether the
 * stored code is PDF or EPUB. The instance is a process-wide singleton: the first getInstance call
 * creates it, and later calls return it whatever activity they pass. Callers store a name with
 * setFileName, and redetectFileType then reads that name back to update the stored type;
 * setFileType does the same for a name passed in directly.
 */
package cn.velvinor.bookcity;

import cn.velvinor.iyd.ReaderActivity;

public class BookFileFormat {
	private static BookFileFormat instance = null;

	public static BookFileFormat getInstance(ReaderActivity act) {
		if (instance == null)
            instance = new BookFileFormat(act);

		return instance;
	}

	public final int FLAG_HIGH = 0x08000;
	public final int FLAG_MID = 0x04000;

	public final int MODE_NONE = 0;
	public final int MODE_ONE = 1;
	public final int MODE_TWO = 2;

	public final int FORMAT_TXT = FLAG_MID | 0x03;
	public final int FORMAT_IYD2 = FLAG_MID | 0x04;
	public final int FORMAT_EPUB = FLAG_MID | 0x05;
	public final int FORMAT_PDF = FLAG_HIGH | 0x06;

	private String fileName = null;
	private int fileType = 0;

	BookFileFormat(ReaderActivity act) {
	}

    public BookFileFormat setFileName(String name) {
        this.fileName = name;
        return this;
    }

    public BookFileFormat setFileType(String name) {
        this.fileType = detectFileType(name);
        return this;
    }

	/**
	 * Suffixes are tried in order and the first match wins; ".umd" shares the EPUB code, so
	 * isEpubOrUmd covers both. Example: "Book.EPUB" lowercases to "book.epub" and yields FLAG_MID
	 * | 0x05 = 0x4005. With no match it returns 0 and leaves the stored type alone, though
	 * setFileType then stores that 0. A null name throws NullPointerException.
	 */
	public int detectFileType(String name) {
		int ret = 0;
		name = name.toLowerCase();

        String[] propeties =  new String[]{ ".txt", ".iyd2", ".epub", ".umd", ".pdf" };
        int[] values =  new int[]{ FORMAT_TXT, FORMAT_IYD2, FORMAT_EPUB, FORMAT_EPUB ,FORMAT_PDF };
		int	num = propeties.length;
        for( int x=0; x < num; x++ ){
            if( name.endsWith( propeties[x] ) ){
                fileType = values[x];
                ret = values[x];
                break;
            }
        }

		return ret;
	}

	/**
	 * Needs a non-null name from setFileName first.
	 */
	public BookFileFormat redetectFileType() {
		setFileType(fileName);
		return this;
	}

	public boolean isPdf() {
		return (FORMAT_PDF == fileType);
	}

	public boolean isEpubOrUmd() {
		return (FORMAT_EPUB == fileType );
	}

}
