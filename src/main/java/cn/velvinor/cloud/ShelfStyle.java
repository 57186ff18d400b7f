/*
 * Bookshelf styles, each paired with the string stored and synced for it.
 */
package cn.velvinor.cloud;

public enum ShelfStyle{
	MODERN("simulation"), SOCIAL("modern");

	private final String value;
	ShelfStyle(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
