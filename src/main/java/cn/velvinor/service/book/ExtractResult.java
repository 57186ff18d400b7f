/*
 * Plain holder that extractCover fills, partly through EpubCoverParser, and returns.
 */
package cn.velvinor.service.book;

public class ExtractResult {
    //提取出的封面文件路径
    public String coverPath;

    public String sourcePath;
    public String title;
}
