package cn.velvinor.cloud;

/**
 * Plain data holder for sync version metadata.
 */
public class CloudVersionInfo {
    public String ownerId;
    public int id;
    public String syncTime;
    public int serverVersion;
    public int version;
    public int status;
    public String name;
    public String category;
}
