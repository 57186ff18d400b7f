package cn.velvinor.cloud;

/**
 * Plain data holder for one cloud resource.
 */
public class CloudResourceInfo {
    public String resourceName;
    public String category;
    public int sortId;
    public String description;
    public String author;
    public String cover;

    public int getsortId() {
        return sortId;
    }
}
