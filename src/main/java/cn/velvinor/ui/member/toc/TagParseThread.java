/*
 * Scans response lines on a background thread, handling fee and chapter records. Each line gets an
 * opening and a closing brace if it lacks them. Lines containing tag 107 update the stored fee
 * status for the panel's book, and lines containing tag 45 go to the panel as chapter bytes.
 */
package cn.velvinor.ui.member.toc;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.FeeInfo;

/**
 * Thread for parsing tags.
 * 获取tag解析线程
 */
class TagParseThread extends Thread {
    final MemberTocPanel owner;
    final String[] lines;

    TagParseThread(MemberTocPanel owner, String[] lines) {
        this.owner = owner;
        this.lines = lines;
    }

    @Override
    public void run() {
        try {
            for (String line : lines) {
                if (!line.startsWith("{")) {
                    line = "{" + line;
                }
                if (!line.endsWith("}")) {
                    line = line + "}";
                }
                // Tag 107 - fee type
                if (line.indexOf("\"tag\":107") != -1) {
                    FeeInfo feeInfo = BookApiUtils.parseFeeType(line);
                    if (feeInfo != null) {
                        ReadingJoyApp.sysInfo.putString(
                                "feetypebookid_" + owner.bookId, feeInfo.bookStatus + "");
                    }
                }
                if (line.indexOf("\"tag\":45") != -1) {
                    owner.onChapterDataReceived(line.getBytes());
                }
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught; it stops the loop at the failing line.
            e.printStackTrace();
        }
    }
}
