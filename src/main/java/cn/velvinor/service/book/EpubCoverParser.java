/*
 * Scans an EPUB package document with a pull parser for the manifest item whose id is
 * "cover-image" and returns its href, with one leading "../" or "./" removed. Along the way, the
 * text right after a dc:title start tag is stored in the result's sourcePath field. The scan stops
 * at the cover item, at the end of the document, or at a parse error. Null is returned when no
 * cover item with a non-empty href is found.
 */
package cn.velvinor.service.book;

import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EpubCoverParser {
    
    static String parseCoverHref(InputStream is, ExtractResult result) {
        String coverPath = null;
        try {
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            pullParserFactory.setValidating(false);
            pullParserFactory.setNamespaceAware(false);   
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            boolean title = false;
			// Event codes follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 4 is TEXT.
			while (eventType != 1) {
                if (eventType == 4)
                {
                    if (title) {
                        result.sourcePath = parser.getText();
                        title = false;
                    }
                }
                else if (eventType == 2)
				{
					String attrValue = parser.getName().toLowerCase(Locale.US);
					// Every start tag clears the flag, so only text coming directly after a
					// dc:title start tag is taken.
					title = false;
					if (attrValue.equals("item")) {
						attrValue = parser.getAttributeValue(null, "id");
						if (null != attrValue && attrValue.equals("cover-image")) {
							attrValue = parser.getAttributeValue(null, "href");
							if (null != attrValue && attrValue.length() > 0) {
								//封面位置可能相对于opf的相对路径
								if (attrValue.startsWith("../")) {
									attrValue = attrValue.substring(3);
								} 
								else if (attrValue.startsWith("./")) {
								    attrValue = attrValue.substring(2);
								}
								coverPath = attrValue;
								return coverPath;
							} 
						}
					} else if (attrValue.equals("dc:title")) {
						title = true;
					}
				}
                try {
                    eventType = parser.next();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            coverPath = null;
        }
        return coverPath;
    }
}
