/*
 * Runnable that queues the note zip upload with DownloadManager as background file task type 12,
 * passing the file map, URL and params. It keeps the three temp paths for ShareUploadCallback to
 * delete.
 */
package cn.velvinor.webreader.ui;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.dulmgr.DownloadManager;

import java.util.Map;

class ShareUploadTask
  implements Runnable
{
  final Map data;
  final String htmlPath;
  final Map params;
  final String picDir;
  final ShareFragment owner;
  final String url;
  final String zipPath;

  ShareUploadTask(ShareFragment owner, Map data, String url, Map params, String zipPath, String htmlPath, String picDir)
  {
    this.owner = owner;
    this.data = data;
    this.url = url;
    this.params = params;
    this.zipPath = zipPath;
    this.htmlPath = htmlPath;
    this.picDir = picDir;
  }

  @Override
  public void run()
  {
    DownloadManager.getInstance(ReadingJoyApp.getInstance()).addBackgroundFileTask(12, this.data, this.url, this.params, new ShareUploadCallback(this));
  }
}
