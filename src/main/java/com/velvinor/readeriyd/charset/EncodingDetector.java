/*
 * Guesses a file's encoding, defaulting to GBK. A byte order mark in the first bytes selects
 * UTF-16LE, UTF-16BE or UTF-8; with no mark the stream is rewound and scanned from the start until
 * a byte pattern picks UTF-8 or rules it out. Errors are printed, and whatever charset was chosen
 * so far is returned.
 */
package com.velvinor.readeriyd.charset;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 编码识别类
 */
public class EncodingDetector {
	
    public static String detect(File file) {
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(file));
            // The mark lets reset() go back to byte 0 after the three-byte peek.
            bis.mark(100);
            int read = bis.read(first3Bytes, 0, 3);
            // An empty file keeps GBK.
            if (read == -1) {
                return charset; //文件编码为 ANSI
            } else if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE"; //文件编码为 Unicode
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE"; //文件编码为 Unicode big endian
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8"; //文件编码为 UTF-8
                checked = true;
            }
            bis.reset();
            if (!checked) {
                // ASCII bytes and valid two-byte sequences are skipped; a lead of 0xF0 or more, a
                // lone continuation byte or a broken sequence stops with GBK, so pure ASCII text
                // also stays GBK.
                while ((read = bis.read()) != -1) {
                    if (read >= 0xF0)
                        break;
                    if (0x80 <= read && read <= 0xBF)
                        break; //单独出现BF以下的，也算是GBK
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) //双字节 (0xC0 - 0xDF)
                            continue;
                        else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF) {//也有可能出错，但是几率较小
                        // A lead in 0xE0–0xEF followed by two bytes in 0x80–0xBF decides UTF-8 at
                        // once.
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else
                                break;
                        } else
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e1) {
                }
            }
        }
        return charset;
    }

}
