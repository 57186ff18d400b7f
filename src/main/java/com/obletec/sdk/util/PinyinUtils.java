/*
 * Turns each character into one upper-case initial. ASCII letters are used directly, CJK
 * ideographs go through a fixed-width pinyin table read from a file, and everything else becomes
 * "~". getInstance builds the single instance lazily, and its constructor makes sure the table
 * file exists before the first lookup. getPinYin walks a string char by char through
 * getFirstPinYin, which uses hasPinyin to choose the table path and toPinyin to read a record.
 * Each lookup opens and closes its own reader.
 */
package com.obletec.sdk.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PinyinUtils {

    /**
     * NAME: 拼音资源库文件名
     */
    public static final String FILENAME = "pinyin.dat";

    /**
     * NAME: PINYIN_LIBRARY_PATH 汉语拼音资源库保存路径
     */
    public static final String PINYIN_LIBRARY_PATH = "/data/data/com.ophone.reader.ui/pinyin/";

    /**
     * NAME: instance
     */
    private static PinyinUtils mInstance = null;

    /**
     * NAME: PinyinUtils构造函数
     */
    private PinyinUtils() {
        createPinyinLibrary();
    }

    /**
     * <p/>
     * DESCRIPTION: 创建拼音资源库
     */
    public static void createPinyinLibrary() {
        // The joined path is valid because PINYIN_LIBRARY_PATH ends in a slash. A file that
        // already exists is never rebuilt.
        File file = new File(PINYIN_LIBRARY_PATH + FILENAME);
        //判断文件是否存在
        if (!file.exists()) {
            PinyinLibrary pLibrary = new PinyinLibrary();
            pLibrary.createPinyinLibrary(); //创建库文件
        }
    }

    /**
     * <p/>
     * DESCRIPTION: 获取PinyinUtils的实例
     *
     * @return :PinyinUtils
     */
    public static PinyinUtils getInstance() {
        if (null == mInstance) {
            mInstance = new PinyinUtils();
        }
        return mInstance;
    }

    /**
     * <p/>
     * DESCRIPTION: 判断此中文字符是否有拼音
     *
     * @param c : 待转换为拼音的字符
     * @return boolean 是否有拼音
     */
    private boolean hasPinyin(char c) {
        //若是汉字或汉字中的特殊字符"〇", 则返回true, 否则返回false
        if ((c >= 0x4e00 && c <= 0x9fa5) || c == 0x3007) {
            return true;
        }
        return false;
    }

    /**
     * <p/>
     * DESCRIPTION: 将单个汉字字符转换为拼音
     *
     * @param c : 待转换为拼音的字符
     * @return String : 汉字拼音
     */
    private String toPinyin(char c) {
        // 〇 lies below 0x4E00, where the offset formula would go negative, so it gets its own
        // answer here.
        if (c == 0x3007) {
            return "ling";
        }
        // 资源库中每个汉字的拼音占6个字符
        long pos = (c - 0x4e00) * 6;
        char[] data = new char[6];
        FileReader fr = null;
        try {
            fr = new FileReader(PINYIN_LIBRARY_PATH + FILENAME);
            // skip counts decoded chars, not bytes. 丁 (U+4E01) gives pos 6, so chars 6 to 11 of
            // the table are read.
            fr.skip(pos);
            fr.read(data, 0, 6);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Slots left unread, for example after an IOException, stay '\0'. trim strips them along
        // with the padding, so a failed read returns "".
        return new String(data).trim();
    }

    /**
     * <p/>
     * DESCRIPTION: 获取字符串的首字母拼音
     *
     * @param word : 待获取首字母的字符串
     * @return :首字符的首字母拼音
     */
    public String getFirstPinYin(String word) {
        String py;
        if (StringUtil.isNullOrEmpty(word)) {
            py = "~";
        } else {
            char c = word.charAt(0);
            if (hasPinyin(c)) {
                // An empty or "none" entry becomes "~". Otherwise only the first letter is kept
                // and upper-cased, so "zhong" gives "Z".
                py = toPinyin(c).trim(); //将中文转换为拼音
                //若拼音为"none", 则将之设为"~", 否则, 得拼音首字母
                py = (py.equals("none") || py.length() == 0) ? "~" : py.substring(0, 1).toUpperCase();
            } else if ((c >= 0x61 && c <= 0x7a) || (c >= 0x41 && c <= 0x5a)) {
                py = String.valueOf(c).toUpperCase();
            } else {
                py = "~";
            }
        }
        return py;
    }

    /**
     * <p/>
     * DESCRIPTION: 获取字符串的拼音,
     *
     * @param word : 待获取拼音的字符串, 支持中英文字符, 数字等系统库识别的字符
     * @return :获取的拼音
     */
    public String getPinYin(String word) {
        if (word == null) {
            return "";
        }
        if (word.length() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        char[] chs = word.toCharArray();
        // Each char is looked up on its own, so "a1" gives "A~", and each half of a surrogate pair
        // gives "~".
        for (char ch : chs) {
            sb.append(getFirstPinYin(String.valueOf(ch)));
        }
        return sb.toString();
    }
}
