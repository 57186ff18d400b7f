/*
 * Page-turn requests handed to the renderer; toString gives the numeric code, which PREVIOUS and
 * FIRST share.
 */
package cn.velvinor.webreader.reader;

public enum PageAction {
	NOTHING(0), NEXT(1), PREVIOUS(2), FIRST(2), ENTRY_NOTE(3), EXIT_NOTE(4);

	int type;

	PageAction(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return String.valueOf(type);
	}
}
