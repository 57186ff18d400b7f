/*
 * Turns one XHTML chapter into the marked-up text form the reader caches, doing the parse only
 * when the output file is missing and otherwise just reporting its size. convertHtmlToText walks
 * the document with a non-validating pull parser, appending text and marker characters to a
 * StringBuilder, then writes that buffer to txtPath. Image placeholders come from the static
 * counter NcxParser.parsedCount, so each image converted while that counter keeps rising gets its
 * own character, and its path goes into the caller's annotations buffer.
 */
package com.velvinor.readeriyd.format;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HtmlConverter extends DefaultHandler {
    // Converts an (X)HTML chapter into the cached plain-text form and returns its length, or -1 on failure.
    // Paragraph starts are marked with U+0777, headings wrapped in U+077C/U+077D, links in U+0778/U+0779;
    // each image becomes its own character from U+0780 on, listed in annotations as "char|path".
    public static long convertHtmlToText(String htmlFilePath, String txtPath, StringBuilder annotations) {
        // Stays -1 unless the text file already exists or is written successfully.
        long length = -1;
        StringBuilder sb = new StringBuilder();
        File htmlFile = new File(htmlFilePath);
        try {
            boolean inBody = false;
            File txtFile = new File(txtPath);
            // An existing text file is trusted as is and its size returned; annotations gets
            // nothing in that case.
            if (txtFile.exists()) {
                length = txtFile.length();
            } else {
                // Set when a paragraph or heading closes inside the body, so the separator goes
                // before the next block rather than after the last one.
                boolean isPreviousLine = false;
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setValidating(false);
                factory.setNamespaceAware(false);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new FileInputStream(htmlFilePath), "utf-8");
                int eventType = parser.getEventType();
                String stuckAt = null;
                // Event codes: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT; others are ignored.
                while (eventType != 1) {
                    switch (eventType) {
                        case 2:
                            String tag = parser.getName();
                            if (tag != null) {
                                // br and tags starting with "l" only add a newline inside the
                                // body, so a head element such as link emits nothing.
                                if (tag.equals("p") || tag.equals("br") || isHeading(tag) || tag.startsWith("l")) {
                                    if (tag.equals("p") || isHeading(tag)) {
                                        if (isPreviousLine) {
                                            sb.append('\n');
                                            sb.append('\u0777');
                                            isPreviousLine = false;
                                        }
                                        if (isHeading(tag)) {
                                            sb.append('\u077c');
                                        }
                                    } else if (inBody) {
                                        sb.append('\n');
                                    }
                                } else if (tag.startsWith("im")) {
                                    String src = parser.getAttributeValue(null, "src");
                                    if (src == null) {
                                        src = parser.getAttributeValue(null, "href");
                                    }
                                    if (src == null) {
                                        src = parser.getAttributeValue(null, "xlink:href");
                                    }
                                    if (src != null) {
                                        // 1920 is 0x780, so with parsedCount at 3 this image
                                        // becomes U+0783 and the counter moves to 4.
                                        char placeholder = (char) (NcxParser.parsedCount + 1920);
                                        NcxParser.parsedCount++;
                                        // Each annotation line is the placeholder, '|', then the
                                        // image path joined to the chapter's directory, ending in
                                        // a newline.
                                        annotations.append(placeholder).append('|').append(new StringBuilder(String.valueOf(htmlFile.getParent())).append("/").append(src).toString()).append('\n');
                                        sb.append(placeholder);
                                    }
                                } else if (tag.equals("body")) {
                                    inBody = true;
                                } else if (tag.equals("a")) {
                                    // Link markers are added whether or not the parser is inside
                                    // the body.
                                    sb.append('ݸ');
                                }
                            }
                            break;
                        case 3:
                            String qName = parser.getName();
                            if (qName != null) {
                                if (qName.equals("p") || isHeading(qName)) {
                                    if (isHeading(qName)) {
                                        sb.append('ݽ');
                                    }
                                    // Only block ends inside the body request a paragraph marker
                                    // for the next block.
                                    if (inBody) {
                                        isPreviousLine = true;
                                    }
                                } else if (qName.equals("body")) {
                                    inBody = false;
                                } else if (qName.equals("a")) {
                                    sb.append('ݹ');
                                }
                            }
                            break;
                        case 4:
                            String value = parser.getText();
                            if (value != null) {
                                if (inBody) {
                                    boolean equals = value.equals("\n");
                                }
                                if (inBody) {
                                    // Text outside the body, lone newlines and whitespace-only
                                    // runs are dropped; other text is appended untrimmed.
                                    if (!value.equals("\n")) {
                                        if (value.trim().length() > 0) {
                                            sb.append(value);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // When next() throws, eventType keeps its old value and the loop calls next()
                    // again from the new position.
                    try {
                        eventType = parser.next();
                    } catch (Exception e) {
                        // The parser moves past most markup errors; one that repeats in place ends the chapter.
                        if (parser.getPositionDescription().equals(stuckAt)) {
                            break;
                        }
                        stuckAt = parser.getPositionDescription();
                    }
                }
                // Missing parent directories are created before writing.
                if (!txtFile.exists()) {
                    txtFile.getParentFile().mkdirs();
                    txtFile.createNewFile();
                }
                // FileWriter uses the platform default charset, so the marker characters take more
                // than one byte each in a multibyte encoding.
                FileWriter writer = new FileWriter(txtPath);
                writer.write(sb.toString());
                writer.close();
                // The result is the file's byte length, which can differ from sb.length().
                length = txtFile.length();
            }
            return length;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reached only after an exception was caught and printed.
        return -1;
    }

    /**
     * True only for exactly two characters "h1" to "h6"; "hr", "h7" and "header" are not headings.
     */
    private static boolean isHeading(String tag) {
        return tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6';
    }
}
