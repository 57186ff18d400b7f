/*
 * Book description whose six private fields are set only by the full constructor; with no setters,
 * an instance made by the no-argument constructor returns null from every getter.
 */
package cn.velvinor.provider.reading;

public class BookDetail {

	private String id;

	private String name;

	private String path;

	private String cover;

	private String author;

	private String state;

	public BookDetail() {
		super();
	}

	public BookDetail(String id, String name, String path, String cover,
			String author, String state) {
		super();
		this.id = id;
		this.name = name;
		this.path = path;
		this.cover = cover;
		this.author = author;
		this.state = state;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getCover() {
		return cover;
	}

	public String getAuthor() {
		return author;
	}

	public String getState() {
		return state;
	}
}
