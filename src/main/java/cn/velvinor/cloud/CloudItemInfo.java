/*
 * Holds the synced app settings as public fields, such as sync mode, conflict option, shelf and
 * theme choices, update flags and the server version number.
 */
package cn.velvinor.cloud;

public class CloudItemInfo {
    public String message;
    public String cloudSynMode;
    public String status;
    public String conflictOption;
    public String entryPosition;
    public boolean authority;
    public String themeName;
    public String shelfStyle;
    public String shelfName;

    public boolean pushOption;
    public boolean updateStartLogo;

    public int serverVersion;

    public boolean wifiUpdateOnly;
}
