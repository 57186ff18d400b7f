/*
 * Plain public holder pairing a namespace string with a url string.
 */
package cn.velvinor.cloud;

public class CloudLinkInfo {
    public String namespace;
    public String url;

}
