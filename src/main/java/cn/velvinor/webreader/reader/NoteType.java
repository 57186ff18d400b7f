package cn.velvinor.webreader.reader;

/**
 * Kind of a record in the web bookmark table, stored as _type: reading records 0, bookmarks 1,
 * notes 2.
 */
public enum NoteType {
	AUTO(0), BOOKMARK(1), NOTE(2);

	private final int value;

	NoteType(int value) {
		this.value = value;
	}

	/**
	 * Stored in _type, so changing a value misreads saved records.
	 */
	public int getValue() {
		return value;
	}
}
