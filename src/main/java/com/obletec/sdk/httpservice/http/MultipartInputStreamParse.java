/*
 * Splits a multipart response stream into parts by reading it byte by byte, building lines up to
 * each '\n' and feeding them to a state machine. The machine goes from boundary search to part
 * headers and then to part data, before returning to boundary search. In the data state it reads
 * exactly the part's Content-Length bytes from the stream into a cache file and reports the file
 * path and an isXML flag through the owning HttpQueueCallback. BOUNDARY must be set before
 * operationInputstream is called, and the callback's mUrl and mCallBackBundle must belong to the
 * current request.
 */
package com.obletec.sdk.httpservice.http;

import android.os.Bundle;

import com.obletec.sdk.util.PhysicalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * buffer analysis
 * 
 */
class MultipartInputStreamParse {

    /**
     * HttpQueueCallback object
     */
    final HttpQueueCallback callback;

    /**
     * operation type
     */
    private HttpQueueCallback$OPERATION_TYPE mType;

    /**
     * multipart part headers
     */
    private Map mHeads;

    /**
     * Shared by operationInputstream and the data state, which reads part bodies straight from it
     * rather than through the line buffer.
     */
    private InputStream is;
    private String mMultipartContentLength;
    private String mMultipartContentType;
    private String mMultipartContentUrl;
    private StringBuffer mStringBuffer;
    /**
     * Compared against each trimmed line, so it must include the leading "--".
     */
    public String BOUNDARY;

    /**
     * Parsing starts by looking for the first boundary line.
     */
    MultipartInputStreamParse(HttpQueueCallback callback) {
        this.callback = callback;

        mType = HttpQueueCallback$OPERATION_TYPE.PARSE_BOUNDARY;
        mHeads = new HashMap();
    }

    /**
     * Returns true when a line was consumed: a boundary match, any header line, or the blank line
     * ending the headers. A line in boundary search that does not match returns false.
     */
    private boolean operationData(String data) throws IOException {
        switch (mType) {
            case PARSE_BOUNDARY:
                if (BOUNDARY.equals(data.trim())) {
                    mType = HttpQueueCallback$OPERATION_TYPE.PARSE_HEADS;
                    return true;
                }
                break;
            case PARSE_HEADS:
                String content = data.trim();
                if (content.length() > 0) {
                    // The split limit of 2 keeps later colons in the value: "Content-Type:
                    // text/plain; a:b" gives the key "Content-Type" and the value "text/plain;
                    // a:b". A line with no colon is skipped but still counts as consumed.
                    String[] contents = content.split(":", 2);
                    StringBuffer buffer = new StringBuffer();
                    if (contents.length >= 2) {
                        for (int i = 1; i < contents.length; i++) {
                            buffer.append(contents[i]);
                        }
                        mHeads.put(contents[0].trim(), buffer.toString().trim());
                        return true;
                    } else {
                        return true;
                    }
                } else if (content.length() <= 0) {
                    // A blank line ends the headers. The header map is never cleared, so a part
                    // lacking a header keeps the value from an earlier part.
                    mMultipartContentLength = (String) mHeads.get("Content-Length");
                    mMultipartContentType = (String) mHeads.get("Content-Type");
                    if (mHeads.containsKey("Content-URL")) {
                        mMultipartContentUrl = (String) mHeads.get("Content-URL");
                    }

                    mType = HttpQueueCallback$OPERATION_TYPE.PARSE_DATA;
                    return true;
                }
                break;
            case PARSE_DATA:
                StringBuffer sb = new StringBuffer();
                sb.append(mMultipartContentUrl);

                String sufString = "";
                // The subtype becomes the file suffix unless it is xml: "image/png" gives ".png"
                // and "application/xml" gives "".
                String arr[] = mMultipartContentType == null ? null : mMultipartContentType.split("/");
                boolean isXML = true;
                if ((arr != null) && (arr.length > 1)) {
                    if (!arr[1].equalsIgnoreCase("xml")) {
                        sufString = ".".concat(arr[1]);
                    }
                }

                String filePath = null;
                // Without a Content-URL, the name is a random integer below 10,000,000.
                String fileName = mMultipartContentUrl == null ? String.valueOf((int) (Math.random() * 10000000))
                        : HttpUtils.getImageName(mMultipartContentUrl, null);
                // XML parts and other non-PNG parts are written to the cache directory, named by a
                // hash of the request URL plus the suffix. PNG parts go to the images directory
                // under fileName, and only XML parts are reported with isXML true.
                if ((mMultipartContentType != null) && (mMultipartContentType.equals("application/xml"))) {
                    filePath = PhysicalStorage.getCachedFilePath() + HttpUtils.getHashCodeStr(callback.mUrl)
                            + sufString;
                    // file path
                    File file = new File(PhysicalStorage.getCachedFilePath());
                    if (file != null) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                } else if ((mMultipartContentType != null) && (mMultipartContentType.equals("image/png"))) {
                    filePath = "/data/data/com.example.demo.sdk/cache/images/" + fileName;
                    // file path
                    File file = new File("/data/data/com.example.demo.sdk/cache/images/");
                    if (file != null) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    // Canonical paths reject names that resolve outside the images folder, such as
                    // "../x". The IOException ends parsing and is reported as "-1" by
                    // operationInputstream.
                    if (!isInsideFolder(file, new File(filePath))) {
                        throw new IOException("Invalid image file name: " + fileName);
                    }
                    isXML = false;
                } else {
                    filePath = PhysicalStorage.getCachedFilePath() + HttpUtils.getHashCodeStr(callback.mUrl)
                            + sufString;
                    // file path
                    File file = new File(PhysicalStorage.getCachedFilePath());
                    if (file != null) {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    isXML = false;
                }

                File file = new File(filePath);
                if (file != null && !file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fs = null;
                try {
                    int len = 0;
                    int currentLen = 0;
                    fs = new FileOutputStream(file, false);
                    // A missing or malformed part Content-Length is reported as an IOException,
                    // which ends parsing through the caller's exception handler.
                    int contentLength;
                    try {
                        // A null or non-numeric part length becomes a NumberFormatException here.
                        contentLength = Integer.parseInt(mMultipartContentLength);
                    } catch (NumberFormatException e) {
                        throw new IOException("Invalid part Content-Length: " + mMultipartContentLength);
                    }
                    byte[] buffer = new byte[8192];
                    while (true) {
                        // Reads never go past the part's length, so the next boundary stays in the
                        // stream. For a length of 10000, the first read takes up to 8192 bytes and
                        // a later one at most the remaining 1808; an early end of stream stops
                        // with fewer bytes written.
                        if ((contentLength - currentLen) < buffer.length) {
                            len = is.read(buffer, 0, (contentLength - currentLen));
                            if (len == -1) {
                                break;
                            }
                            fs.write(buffer, 0, len);
                        } else {
                            len = is.read(buffer, 0, buffer.length);
                            if (len == -1) {
                                break;
                            }
                            fs.write(buffer, 0, len);
                        }

                        currentLen += len;
                        if (currentLen >= contentLength) {
                            break;
                        }
                    }
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The shared bundle is updated and then cloned, so each part is reported with its
                // own snapshot while req_id and the other earlier keys carry over.
                callback.mCallBackBundle.putString("filename", file.getPath());
                callback.mCallBackBundle.putBoolean("isXML", isXML);
                Bundle temp = (Bundle) callback.mCallBackBundle.clone();
                callback.callBackDataToService(temp);

                // Data states return false, but operationInputstream ignores the result of this
                // call and resets the line buffer afterwards.
                mType = HttpQueueCallback$OPERATION_TYPE.PARSE_BOUNDARY;
                break;
        }

        return false;
    }

    /**
     * The separator is added so that a sibling such as "images2/x" does not pass as inside
     * "images".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Any part reported before an IOException stays reported, so the receiver may get part reports
     * followed by a "-1" report.
     */
    final void operationInputstream(InputStream in) {
        is = in;
        mStringBuffer = new StringBuffer();

        try {
            char INCEPT = (char) -1;
            int tempChar = -1;
            char temp = INCEPT;
            StringBuffer sb = null;

            // Each byte becomes one char, and a trailing '\r' stays in the line until trim()
            // removes it.
            while ((tempChar = is.read()) != -1) {
                temp = (char) tempChar;

                if (temp == '\n') {
                    // An unconsumed line stays in the buffer and the next line is appended to it.
                    // After part data, the leftover "\r" joins the following "--b\r", and trim()
                    // still yields "--b", so the boundary matches.
                    if (operationData(mStringBuffer.toString())) {
                        if (mType == HttpQueueCallback$OPERATION_TYPE.PARSE_DATA) {
                            // Entering the data state immediately copies the part body, so its
                            // bytes are never split into lines; the null argument is never read in
                            // that state.
                            operationData(null);
                        }

                        sb = new StringBuffer();
                        mStringBuffer = sb;
                    }
                    continue;
                }

                mStringBuffer.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.mResultCode = "-1";
            callback.callBackDataToService();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
