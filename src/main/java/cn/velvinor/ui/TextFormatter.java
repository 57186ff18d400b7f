/*
 * Splits text on line feeds and reassembles it as paragraphs, each ending in a newline. Missing
 * indents are added as two ideographic spaces (U+3000), and the first unindented paragraph is
 * instead preceded by a newline.
 */
package cn.velvinor.ui;

import java.util.Vector;

public class TextFormatter {

	// Drops the first character and indents each line that is not already indented, except the first one.
	public static String formatParagraphs(String str) {
		// An empty string throws StringIndexOutOfBoundsException here.
		str = str.substring(1);
		Vector paragraphs = splitBy(str, 10);
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < paragraphs.size(); i++) {
			String paragraph = (String) paragraphs.elementAt(i);
			if (!paragraph.startsWith("\u3000\u3000")) {
				if (sb.length() == 0) {
					sb.append('\n').append(paragraph).append("\n");
				} else {
					sb.append("\u3000\u3000").append(paragraph).append("\n");
				}
			} else {
				sb.append(paragraph).append("\n");
			}
		}

		return sb.toString();
	}

	private static Vector splitBy(String s, int sep) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		// A trailing line feed leaves an empty last part, for example "a\n" gives ["a", ""]. That
		// empty part still gets an indented line, and the result is never empty.
		while ((end = s.indexOf(sep, start)) != -1) {
			parts.addElement(s.substring(start, end));
			start = end + 1;
		}
		parts.addElement(s.substring(start));

		return parts;
	}
}
