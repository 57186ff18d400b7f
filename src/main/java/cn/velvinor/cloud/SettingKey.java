/*
 * Names each stored setting. Every constant's string, except wifiDownloadCovor, matches a field
 * that parseSyncSettings reads from the server's setting object.
 */
package cn.velvinor.cloud;

/**
 * 设置项类型枚举
 * @see CloudSettingsManager
 */
public enum SettingKey{
	BOOKSHELFNAME("shelfName"), BOOKSHELFSTYLE("shelfStyle"), 
	THEME("themeName"), AUTHORITY("authority"), CLOUDOPTION("cloudSynMode"), 
	CONFLICTOPTION("conflictOption"), PUSHOPTION("pushOption"), 
	WIFIUPDATEAPP("wifiUpdateOnly"), WIFIUPDOWNLOADCOVOR("wifiDownloadCovor"),
    ENTRYPOSITION("entryPosition"),  UPDATELOGO("updateStartLogo");

	private final String value;
	SettingKey(String value){
		this.value=value;
	}
	public String getValue(){
		return value;
	}
}
