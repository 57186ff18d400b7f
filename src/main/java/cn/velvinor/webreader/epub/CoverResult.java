/*
 * Output of CoverFinder.findCover: the dc:title text and the extracted cover file path, each null
 * when not found.
 */
package cn.velvinor.webreader.epub;

public class CoverResult {
    public String title;

    public String coverPath;
}
