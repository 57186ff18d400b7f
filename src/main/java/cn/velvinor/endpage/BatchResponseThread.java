/*
 * Runs on its own thread and walks a batch of response fragments, wrapping each in braces so it
 * parses as a JSON object, then routes it by tag. A fee-type response has its fee type saved per
 * book in the app's shared settings; a chapter response goes to the catalog view as raw bytes.
 */
package cn.velvinor.endpage;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.FeeInfo;

class BatchResponseThread extends Thread {
    final String[] responses;
    final CatalogView catalogView;

    BatchResponseThread(CatalogView catalogView, String[] strArr) {
        this.catalogView = catalogView;
        this.responses = strArr;
    }

    @Override
    public void run() {
        try {
            for (String response : this.responses) {
                FeeInfo fi;
                // Fragments can arrive without their outer braces, so "\"tag\":45,..." becomes
                // "{\"tag\":45,...}" before any parsing.
                if (!response.startsWith("{")) {
                    response = "{" + response;
                }
                if (!response.endsWith("}")) {
                    response = response + "}";
                }
                // tag 107 carries the fee type, tag 45 the chapter data
                if (response.indexOf("\"tag\":107") != -1) {
                    fi = BookApiUtils.parseFeeType(response);
                    if (fi != null) {
                        ReadingJoyApp.sysInfo.putString("feetypebookid_" + this.catalogView.bookId, "" + fi.feeType);
                    }
                }
                // This check is independent of the one above, so a fragment holding both tags is
                // handled by both branches.
                if (response.indexOf("\"tag\":45") != -1) {
                    this.catalogView.onCmChapterDataReceived(response.getBytes());
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }
}
