/*
 * Scans an OPF package document in one pass for the cover reference and the book title. The title
 * goes into the given CoverResult and the cover path is returned. The first qualifying meta or
 * item tag ends the scan, so a dc:title placed after it is never read.
 */
package cn.velvinor.webreader.epub;

import cn.velvinor.service.util.EncodedReader;

import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OpfCoverParser {
    /**
     * Accepts whichever source comes first. A meta tag with name "cover" and content "c.jpg"
     * returns "Images/c.jpg". An item whose id starts with "cover" and whose media-type lacks
     * "html" returns its href, so id "cover-image" with media-type "image/png" and href
     * "Images/cover.png" gives "Images/cover.png", while media-type "application/xhtml+xml" is
     * skipped. Returns null when neither is found or parsing fails; early returns leave the stream
     * open for CoverFinder to close.
     */
    static String parseCoverHref(InputStream is, CoverResult result) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            factory.setValidating(false);
            factory.setNamespaceAware(false);
            EncodedReader reader = new EncodedReader(is, "utf-8");
            xmlPullParser.setInput(reader);

            int event = xmlPullParser.getEventType();
            // Set by a dc:title start tag so that only the next text event is stored as the title;
            // any other start tag clears it.
            boolean isTitle = false;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.TEXT:
                        if (isTitle) {
                            result.title = xmlPullParser.getText();
                            isTitle = false;
                        }
                        break;

                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName().toLowerCase(Locale.US);
                        // Tag names are lower-cased first, but the name attribute must be exactly
                        // "cover".
                        if (name.equals("meta")) {
                            String attrName = xmlPullParser.getAttributeValue(null, "name");
                            if (attrName != null && attrName.equals("cover")) {
                                String attrContent = xmlPullParser.getAttributeValue(null, "content");
                                if (attrContent != null && !attrContent.equals("")) {
                                    return "Images/" + attrContent;
                                }
                            }
                        }
                        if (name.equals("item")) {
                            String attrId = xmlPullParser.getAttributeValue(null, "id");
                            String attrType = xmlPullParser.getAttributeValue(null, "media-type");
                            if (attrType.indexOf("html") < 0 && attrId != null && attrId.startsWith("cover")) {
                                String attrHref = xmlPullParser.getAttributeValue(null, "href");
                                if (attrHref != null && attrHref.length() > 0) {
                                    // the trimmed forms are computed but the href is returned as given
                                    if (attrHref.startsWith(".")) {
                                        attrHref.substring(1, attrHref.length() - 1);
                                    } else if (attrHref.startsWith("..")) {
                                        attrHref.substring(2, attrHref.length() - 1);
                                    }
                                    return attrHref;
                                }
                            }
                            isTitle = false;
                        } else if (name.equals("dc:title")) {
                            isTitle = true;
                        } else {
                            isTitle = false;
                        }
                        break;
                }
                try {
                    // A failure while advancing is logged and parsing stops.
                    event = xmlPullParser.next();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            is.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
