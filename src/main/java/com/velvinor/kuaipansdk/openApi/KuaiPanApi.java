package com.velvinor.kuaipansdk.openApi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvinor.kuaipansdk.model.FileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the Kuaipan open API on the app folder, signed with the session's access token.
 */
public class KuaiPanApi {
    static final String METADATA_URL = "http://openapi.kuaipan.cn/1/metadata/app_folder";
    static final String DOWNLOAD_URL = "http://api-content.kuaipan.cn/1/fileops/download_file";

    private final KuaiPanSession session;

    public KuaiPanApi(KuaiPanSession session) {
        this.session = session;
    }

    /**
     * Lists the folder path on a worker thread. The handler gets message what with arg2 the HTTP
     * status; on 200, obj is the response text and the data's "fileinfoList" the entries.
     */
    public void getFileList(final String path, final Handler handler, final int what) {
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage(what);
                try {
                    StringBuilder url = new StringBuilder(METADATA_URL);
                    for (String name : path.split("/")) {
                        if (name.length() > 0) {
                            url.append('/').append(KuaiPanSession.encode(name));
                        }
                    }
                    HttpURLConnection conn = session.open(url.toString(), null);
                    msg.arg2 = conn.getResponseCode();
                    if (msg.arg2 == HttpURLConnection.HTTP_OK) {
                        String body = KuaiPanSession.readString(conn.getInputStream());
                        JSONArray files = new JSONObject(body).optJSONArray("files");
                        ArrayList<FileInfo> fileinfoList = new ArrayList<FileInfo>();
                        String parent = path.endsWith("/") ? path : path + "/";
                        for (int i = 0; files != null && i < files.length(); i++) {
                            JSONObject file = files.getJSONObject(i);
                            FileInfo info = new FileInfo();
                            info.fileId = file.optString("file_id");
                            info.fileName = file.optString("name");
                            info.filePath = parent + info.fileName;
                            info.fileSize = String.valueOf(file.optLong("size"));
                            info.isFolder = "folder".equals(file.optString("type"));
                            info.modifiedDate = file.optString("modify_time");
                            fileinfoList.add(info);
                        }
                        Bundle data = new Bundle();
                        data.putSerializable("fileinfoList", fileinfoList);
                        msg.setData(data);
                        msg.obj = body;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Downloads remotePath to localPath on the calling thread, reporting percent to callback.
     */
    public void downloadFile(String remotePath, String localPath, DownloadCallback callback) {
        Map<String, String> query = new HashMap<String, String>();
        query.put("root", "app_folder");
        query.put("path", remotePath);
        try {
            HttpURLConnection conn = session.open(DOWNLOAD_URL, query);
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onError("HTTP " + status);
                return;
            }
            long total = conn.getContentLength();
            File file = new File(localPath);
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int last = 0;
            int count;
            try {
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress > last && progress < 100) {
                        last = progress;
                        callback.onProgress(progress);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            callback.onProgress(100);
        } catch (Exception e) {
            callback.onError(e.toString());
        }
    }
}
