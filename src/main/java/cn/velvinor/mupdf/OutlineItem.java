package cn.velvinor.mupdf;

/** PDF 目录中的一项：层级、标题和所在页（从 0 起）。 */
public class OutlineItem {

	public final int level;
	public final String title;
	/**
	 * Zero-based. OutlineAdapter shows page + 1.
	 */
	public final int page;

	public OutlineItem(int level, String title, int page) {
		this.level = level;
		this.title = title;
		this.page = page;
	}
}
