package com.obletec.sdk.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 生成 PinyinUtils 读取的拼音库文件：从 0x4e00 到 0x9fa5 每个汉字一项，每项 6 个字符，
 * 不足 6 个补空格，没有读音的记为 "none"。读音取自 pinyin4j（无声调、小写、ü 写作 v）。
 */
public class PinyinLibrary {

    public void createPinyinLibrary() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        File dir = new File(PinyinUtils.PINYIN_LIBRARY_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileWriter fw = null;
        try {
            // Every char written is an ASCII letter or a space, so each entry is also 6 bytes in
            // an ASCII-compatible default charset.
            fw = new FileWriter(PinyinUtils.PINYIN_LIBRARY_PATH + PinyinUtils.FILENAME);
            StringBuilder entry = new StringBuilder(6);
            // 0x9fa5 - 0x4e00 + 1 = 20902 characters of 6 chars each gives 125412 chars. The entry
            // for character c starts at (c - 0x4e00) * 6.
            for (char c = 0x4e00; c <= 0x9fa5; c++) {
                String py = "none";
                try {
                    String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // Only the first reading is kept. A reading longer than 6 would shift every
                    // later entry, so it is written as none instead.
                    if (all != null && all.length > 0 && all[0].length() <= 6) {
                        py = all[0];
                    }
                } catch (Exception e) {
                    // A failure on one character gives none, and the loop goes on with the next.
                    py = "none";
                }
                entry.setLength(0);
                entry.append(py);
                while (entry.length() < 6) {
                    entry.append(' ');
                }
                fw.write(entry.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
