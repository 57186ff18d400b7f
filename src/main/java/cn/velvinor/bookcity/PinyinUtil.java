package cn.velvinor.bookcity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 书名转拼音（排序、索引字母用）：汉字取第一个读音，其他字符原样保留，结果最长 maxLength 个字符
 */
public class PinyinUtil {

	public static String toPinyin(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		// The cap is checked before each character, so appending a multi-letter reading can
		// overshoot maxLength. The result is trimmed after the loop.
		for (int i = 0; i < text.length() && sb.length() < maxLength; i++) {
			char c = text.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		// E.g. maxLength 3 with a first character whose first reading is "zhong": the builder
		// holds "zhong" and "zho" is returned.
		return sb.length() > maxLength ? sb.substring(0, maxLength) : sb.toString();
	}

}
