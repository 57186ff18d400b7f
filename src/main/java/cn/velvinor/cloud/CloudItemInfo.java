package cn.velvinor.cloud;

/**
 * Plain data holder for one cloud file or directory entry.
 */
public class CloudItemInfo {
    public String path;
    public String parentPath;
    public String fileName;
    public String extension;
    public String md5;
    public boolean isDirectory;
    public String serverId;
    /**
     * Times are kept as strings, exactly as received.
     */
    public String modifyTime;
    public String createTime;

    public boolean isSelected;
    public boolean isLocal;

    public int state;

    public boolean isDeleted;
}
