/*
 * Public-field record for one cloud resource, with a getter for its sortId.
 */
package cn.velvinor.cloud;

public class CloudResourceInfo {
    public String resourceName;
    public String category;
    public int sortId;
    public String description;
    public String resourceId;
    public String sortName;

    public int getsortId() {
        return sortId;
    }
}
