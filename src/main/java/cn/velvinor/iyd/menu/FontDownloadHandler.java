/*
 * Turns a message carrying a JSON font description into a queued font download. For message 999
 * with arg1 equal to 1, it reads the url and name, looks up any earlier download id stored under
 * that name in app settings, and stops with a notice if that download is still running. Otherwise
 * it registers a FontDownloadListener for progress and completion and enqueues the file into the
 * font download directory. It then records the new id in the shared download id set and under the
 * font name, so a later request for the same font finds it.
 */
package cn.velvinor.iyd.menu;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.app.BookManager;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import org.json.JSONObject;

class FontDownloadHandler extends Handler {
        final FontMenuFragment fragment;

         FontDownloadHandler(FontMenuFragment thisfragment) {
            fragment = thisfragment;
        }

        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                case 999:
                    if (msg.arg1 == 1) {
                        final String result = msg.obj.toString();

                        if (result != null) {
                            JSONObject j = new JSONObject(result);

                            String hrefUrl = j.getString("url");
                            String fontName = j.getString("name");
                            // One font name is replaced by another before anything else uses it,
                            // so the settings key and the name FontDownloadListener later matches
                            // against list items both use the replaced form.
                            if (fontName.equals("方正书宋")){
                            	fontName = "方正新书宋";
                            }

                                Activity activity = fragment.getActivity();
                                DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());

                                boolean downloading = false; //是否正在下载中标记
                                // With no stored id the key is 0, and that value is used as the
                                // query filter as is.
                                Long key = ReadingJoyApp.sysInfo.getLong(fontName, 0L);
                                Cursor c = downloadManager.query(new DownloadQueryBuilderAlt().setFilterById(key));

                                if (c != null && c.moveToNext()) {
                                    int columnstatus
                                            = c.getInt(c.getColumnIndexOrThrow("status"));
                                    // Status 1 or 2 counts as still running; any other status, or
                                    // no matching row, lets a fresh download start.
                                    if (columnstatus == 1 || columnstatus == 2) {
                                        downloading = true;
                                    }
                                }
                                if (downloading) {

                                    CustomToast.makeText("正在下载中，请到通知栏查看", Toast.LENGTH_SHORT).show();

                                    return;
                                }

                                String cachePath = BookManager.fontDownloadDir;

                                CustomToast.makeText("字体开始下载，请到通知栏查看", Toast.LENGTH_SHORT).show();

                                DownloadBuilder builder = new DownloadBuilder(downloadManager);
                                builder.setAllowRoaming(true);

                                downloadManager.registerListener(activity, new FontDownloadListener(this, downloadManager, activity, fontName));
                                long id = builder.setUrl(hrefUrl).setCachePath(cachePath).enqueue("bookdownload", true);
                                BookDownloader.downloadIds.add(Long.valueOf(id));

                                // Overwrites any earlier id for this font, so the next request
                                // checks the newest download.
                                ReadingJoyApp.sysInfo.putLong(fontName, id);

                        } else {

                            CustomToast.makeTextFromRes(R.string.book_read_download_err, Toast.LENGTH_SHORT).show();

                        }
                    } else {

                        CustomToast.makeTextFromRes(R.string.book_cover_input_domain_invalid, Toast.LENGTH_SHORT).show();

                    }

                    break;

                default:
                    break;
                }

            } catch (Exception e) {

            }
        }
    }
