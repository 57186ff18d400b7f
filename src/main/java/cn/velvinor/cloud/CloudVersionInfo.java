/*
 * Public-field record for one versioned synced item, with its action and sync status.
 */
package cn.velvinor.cloud;

public class CloudVersionInfo {
    public String color;
    public int id;
    public String background;
    public int isSync;
    public int version;
    public int status;
    public String name;
    public String action;
}
