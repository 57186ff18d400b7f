package cn.velvinor.mupdf;

/** 当前打开的 PDF 的目录，供目录面板与阅读菜单共用。 */
public class OutlineActivityData {

	public OutlineItem[] items;

	private static OutlineActivityData singleton;

	/**
	 * Created on the first call. items stays null until something sets it.
	 */
	public static OutlineActivityData get() {
		if (singleton == null) {
			singleton = new OutlineActivityData();
		}
		return singleton;
	}
}
