package cn.velvinor.webreader.book;

/**
 * An image of the book with its size in pixels.
 */
public class ImageItem {
	public String path;
	/**
	 * Both are -1 when the file could not be decoded.
	 */
	public float width;
	public float height;
}
