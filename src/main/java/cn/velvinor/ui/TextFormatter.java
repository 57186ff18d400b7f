package cn.velvinor.ui;

import java.util.Vector;

public class TextFormatter {

	// Drops the first character and indents each line that is not already indented, except the first one.
	public static String formatParagraphs(String str) {
		str = str.substring(1);
		Vector ps = splitBy(str, 10);
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < ps.size(); i++) {
			String p = (String) ps.elementAt(i);
			if (!p.startsWith("\u3000\u3000")) {
				if (sb.length() == 0) {
					// The first unindented paragraph is prefixed with a newline instead of two
					// ideographic spaces.
					sb.append('\n').append(p).append("\n");
				} else {
					sb.append("\u3000\u3000").append(p).append("\n");
				}
			} else {
				sb.append(p).append("\n");
			}
		}

		return sb.toString();
	}

	/**
	 * Splits on every separator char and keeps empty pieces, e.g. "a\n\nb" gives "a", "", "b".
	 */
	private static Vector splitBy(String s, int sep) {
		Vector v = new Vector();
		int p = 0;
		int q;
		while ((q = s.indexOf(sep, p)) != -1) {
			v.addElement(s.substring(p, q));
			p = q + 1;
		}
		v.addElement(s.substring(p));

		return v;
	}
}
