/*
 * Turns an HTML note into a shareable link and then shares it. onCreateView reads the book name,
 * body HTML and book-city flag from the arguments and binds the send button to ShareClickListener.
 * shareNote writes the HTML and the images it references under BookManager.noteDir, zips them and
 * queues an upload through ShareUploadTask. ShareUploadCallback stores the returned URL and posts
 * to handler; ShareHandler then dismisses progressDialog and calls doShare, which reports the
 * channel. progressDialog and handler are package-visible so these helper classes can reach them.
 */
package cn.velvinor.webreader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareFragment extends cn.velvinor.share.ShareFragment
{
  /**
   * Set by showProgressDialog. showShareFailed, ShareHandler and ShareClickListener each check it
   * for null before dismissing it.
   */
  Dialog progressDialog;
  /**
   * Starts false, but onCreateView sets it to true when arguments exist but lack the "isbookcity"
   * key.
   */
  private boolean isBookCity = false;
  Handler handler = new ShareHandler(this);
  /**
   * Same values as the what codes ShareHandler switches on: 0 shows the failure, 1 dismisses the
   * dialog and shares.
   */
  private final int FAILURE = 0;
  private final int SUCCESS = 1;
  private String bookId;
  private String bookName;

  /**
   * Posts ShareUploadTask to the UI thread. The task queues the upload and carries the three temp
   * paths so that the callback can delete them afterwards.
   */
  private void startUpload(String htmlPath, String picDir, String zipPath, Map<String, String> files, String url, Map<String, String> params)
  {
    this.activity.runOnUiThread(new ShareUploadTask(this, files, url, params, zipPath, htmlPath, picDir));
  }

  final void showShareFailed()
  {
    CustomToast.makeText("分享失败", Toast.LENGTH_SHORT).show();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  @Override
  protected String buildSourceUrl(int platform)
  {
    return this.spreadUrl;
  }

  @Override
  protected void doShare()
  {
    super.doShare();
    String channel = "message";
    // mIndex 0, 1 and 2 select sina, wechat and wechat.moments; 3 and any other value keep
    // "message".
    switch (this.mIndex)
    {
    case 0:
      channel = "sina";
      break;
    case 1:
      channel = "wechat";
      break;
    case 2:
      channel = "wechat.moments";
      break;
    case 3:
      channel = "message";
      break;
    default:
      break;
    }
    StatisticsReporter.reportShareStat(this.activity, channel);
  }

  /**
   * Deletes the zip and the HTML file, then each entry directly inside picDir, then picDir itself,
   * because File.delete does not remove a directory that still has entries.
   */
  final void deleteTempFiles(String zipPath, String htmlPath, String picDir)
  {
    File zipFile = new File(zipPath);
    if (zipFile.exists())
      zipFile.delete();
    File htmlFile = new File(htmlPath);
    if (htmlFile.exists())
      htmlFile.delete();
    File picFolder = new File(picDir);
    if (picFolder.exists())
    {
      File[] arrayOfFile = picFolder.listFiles();
      // listFiles returns null for a non-directory or on an I/O error; only the folder delete is
      // tried then.
      if (arrayOfFile == null)
      {
        picFolder.delete();
        return;
      }
      int i = arrayOfFile.length;
      for (int j = 0; j < i; j++)
        arrayOfFile[j].delete();
      picFolder.delete();
    }
  }

  @Override
  protected void loadIcon(String url)
  {
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    String body = null;
    View view = super.onCreateView(inflater, container, savedInstanceState);
    Bundle args;
    // Without arguments, body stays null and the fields keep their defaults.
    if (getArguments() != null)
      args = getArguments();
    else
      args = null;
    if (args != null)
    {
      this.isBookCity = args.getBoolean("isbookcity", true);
      this.bookName = args.getString("bookName");
      body = args.getString("body");
    }
    // bookId comes from the inherited subjectId. It names the picture folder and, for book-city
    // notes, prefixes the file names.
    this.bookId = this.subjectId;
    this.iconView.setImageResource(R.drawable.share_book_icon);
    this.sendButton.setOnClickListener(new ShareClickListener(this, body));
    return view;
  }

  /**
   * Shows the progress dialog first. Every later failure either calls showShareFailed or throws to
   * ShareClickListener, which calls it.
   */
  public void shareNote(String html)
    throws IOException
  {
    showProgressDialog();
    long l = System.currentTimeMillis();
    String baseName;
    // Example: bookId "b7" at time 123 gives base name "b7123", so the files are b7123.html and
    // b7123.zip; a local book uses "123" alone.
    if (this.isBookCity)
      baseName = this.bookId + l;
    else
      baseName = "" + l;
    String htmlPath = BookManager.noteDir + baseName + ".html";
    String picDir = BookManager.noteDir + this.bookId;
    File picFolder = new File(picDir);
    // The lazy group ends at the first quote, '>' or whitespace after src=; the code then uses the
    // whole match, not the group.
    Pattern pattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
    Matcher matcher = pattern.matcher(html);
    if (!picFolder.exists())
      picFolder.mkdirs();
    // copy every image referenced by the note into the note folder
    int imageCopied = 0;
    while (matcher.find())
    {
      String srcAttr = matcher.group();
      // Drops the first five characters and the last one. For src="img/1.png" the match is
      // src="img/1.png" and the resulting path is img/1.png.
      String imagePath = srcAttr.substring(5, -1 + srcAttr.length());
      File sourceImage = new File(BookManager.readerModuleDir + imagePath);
      String targetPath = BookManager.noteDir + imagePath;
      // The source under readerModuleDir and the target under noteDir must both resolve inside
      // their base folders; a path whose .. steps climb out is skipped.
      if (!isWithinDir(String.valueOf(BookManager.readerModuleDir), sourceImage.getPath()) || !isWithinDir(String.valueOf(BookManager.noteDir), targetPath))
        continue;
      if (sourceImage.exists())
      {
        // imageCopied becomes 1 after any one image copies, and only then is the picture folder
        // added to the zip.
        if (FileUtils.copyStream(new FileInputStream(sourceImage), targetPath, false))
          imageCopied = 1;
      }
    }
    // If writeToFile returns false, the zip is skipped and failure is shown. Otherwise the zip
    // holds picDir only when an image was copied, plus the HTML file.
    if (FileUtils.writeToFile(html, htmlPath, false))
    {
      String zipPath = BookManager.noteDir + baseName + ".zip";
      ArrayList zipEntries = new ArrayList();
      if (imageCopied != 0)
        zipEntries.add(new File(picDir));
      zipEntries.add(new File(htmlPath));
      File zipFile = new File(zipPath);
      FileUtils.zipFiles(zipEntries, zipFile);
      // A zip file that does not exist after zipFiles is the only sign of a zip failure that is
      // checked.
      if (!zipFile.exists())
      {
        showShareFailed();
        return;
      }
      // The zip goes out as the "data" file part. Params add the common API parameters, the book
      // id and name, and is_local, which is the opposite of isBookCity.
      HashMap files = new HashMap();
      files.put("data", zipPath);
      HashMap params = new HashMap();
      params.putAll(BookApiUtils.getCommonParams(""));
      params.put("book_id", this.bookId);
      params.put("book_name", this.bookName);
      params.put("is_local", String.valueOf(!this.isBookCity));
      startUpload(htmlPath, picDir, zipPath, files, "http://api.reader.example/mobile/reader/bs/note/snapshot/pic", params);
      return;
    }
    showShareFailed();
  }

  /**
   * Canonical paths resolve .. and links before the comparison. The trailing separator stops a
   * sibling such as /notes2/x from passing for base /notes, and it also rejects the base directory
   * itself. getCanonicalPath can throw IOException.
   */
  private static boolean isWithinDir(String baseDir, String filePath)
    throws IOException
  {
    String base = new File(baseDir).getCanonicalPath();
    String path = new File(filePath).getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix);
  }

  private void showProgressDialog()
  {
    this.progressDialog = LoadingDialog.create(this.activity, "发送中，请稍候...");
    this.progressDialog.show();
  }
}
