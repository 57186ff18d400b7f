/*
 * Home entry choices, each paired with the string stored in settings.
 */
package cn.velvinor.cloud;

public enum EntryPosition {
	SHELF("shelf"), WEB("web");
	
	private final String value;
	EntryPosition(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	
}
