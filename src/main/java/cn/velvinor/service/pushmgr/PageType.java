/*
 * Maps each page kind to a fixed integer code; -1 means no page.
 */
package cn.velvinor.service.pushmgr;

enum PageType {

	PAGE_NULL(-1),

	PAGE_NORMAL(0),

	PAGE_BRIEF(1);

	int type;

	private PageType(int pageType) {
		type = pageType;
	}

	public int getValue() {
		return type;
	}
}
