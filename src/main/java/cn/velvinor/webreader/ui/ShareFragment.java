package cn.velvinor.webreader.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Share screen that can pack a note's html and its images into a zip, upload it, and then share
 * the returned url through the chosen channel.
 */
public class ShareFragment extends cn.velvinor.share.ShareFragment
{
  Dialog progressDialog;
  private boolean isBookCity = false;
  Handler handler = new ShareHandler(this);
  private final int FAILURE = 0;
  private final int SUCCESS = 1;
  private String bookId;
  private String bookName;

  /**
   * The upload is queued from the UI thread; the task itself only hands it to the download
   * manager.
   */
  private void startUpload(String paramString1, String paramString2, String paramString3, Map<String, String> paramMap1, String paramString4, Map<String, String> paramMap2)
  {
    this.activity.runOnUiThread(new ShareUploadTask(this, paramMap1, paramString4, paramMap2, paramString3, paramString1, paramString2));
  }

  /**
   * Shows a failure toast and closes the progress dialog if one is showing. Called from the
   * handler and from click paths.
   */
  final void showShareFailed()
  {
    CustomToast.makeText("分享失败", 0).show();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  @Override
  protected String buildSourceUrl(int paramInt)
  {
    // The source url is the same whatever the index; it is set to the uploaded url once the upload
    // succeeds.
    return this.spreadUrl;
  }

  @Override
  protected void doShare()
  {
    super.doShare();
    String str = "message";
    // mIndex maps 0 to sina, 1 to wechat, 2 to wechat.moments and 3 to message. Any other value
    // also reports "message".
    switch (this.mIndex)
    {
    case 0:
      str = "sina";
      break;
    case 1:
      str = "wechat";
      break;
    case 2:
      str = "wechat.moments";
      break;
    case 3:
      str = "message";
      break;
    default:
      break;
    }
    StatisticsReporter.reportShareStat(this.activity, str);
  }

  /**
   * Deletes the zip, the html file and the picture folder. Only direct children of the folder are
   * removed, so a nested subfolder stays and the folder delete then fails.
   */
  final void deleteTempFiles(String paramString1, String paramString2, String paramString3)
  {
    File localFile1 = new File(paramString1);
    if (localFile1.exists())
      localFile1.delete();
    File localFile2 = new File(paramString2);
    if (localFile2.exists())
      localFile2.delete();
    File localFile3 = new File(paramString3);
    if (localFile3.exists())
    {
      File[] arrayOfFile = localFile3.listFiles();
      if (arrayOfFile == null)
      {
        localFile3.delete();
        return;
      }
      int i = arrayOfFile.length;
      for (int j = 0; j < i; j++)
        arrayOfFile[j].delete();
      localFile3.delete();
    }
  }

  @Override
  protected void loadIcon(String paramString)
  {
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    String str1 = null;
    View localView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    Bundle localBundle;
    if (getArguments() != null)
      localBundle = getArguments();
    else
      localBundle = null;
    if (localBundle != null)
    {
      // The default is true, so an argument bundle without this key is treated as a book-city
      // book.
      this.isBookCity = localBundle.getBoolean("isbookcity", true);
      this.bookName = localBundle.getString("bookName");
      str1 = localBundle.getString("body");
    }
    // bookId is taken from subjectId here, so it must be set before the view is created.
    this.bookId = this.subjectId;
    this.iconView.setImageResource(2130837929);
    this.sendButton.setOnClickListener(new ShareClickListener(this, str1));
    return localView;
  }

  /**
   * Writes the html and the images it references under noteDir, zips them, and starts the upload.
   * Every failure path goes through showShareFailed.
   */
  public void shareNote(String paramString)
    throws IOException
  {
    boolean bool = true;
    showProgressDialog();
    long l = System.currentTimeMillis();
    String str1;
    // The file base name is bookId plus the timestamp for book-city books and the timestamp alone
    // otherwise, e.g. "123" + 1700000000000 gives "1231700000000000".
    if (this.isBookCity)
      str1 = this.bookId + l;
    else
      str1 = "" + l;
    String str2 = BookManager.noteDir + str1 + ".html";
    String str3 = BookManager.noteDir + this.bookId;
    File localFile1 = new File(str3);
    // Matches src= with an optional opening quote, lazily up to a quote, '>' or whitespace.
    Pattern localPattern = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
    Matcher localMatcher = localPattern.matcher(paramString);
    if (!localFile1.exists())
      localFile1.mkdirs();
    // copy every image referenced by the note into the note folder
    int j = 0;
    while (localMatcher.find())
    {
      String str4 = localMatcher.group();
      // Cuts 5 chars for `src="` and the last char for the terminator. This assumes no spaces
      // around '=' and a quoted value, e.g. `src="a/b.png"` gives "a/b.png".
      String str5 = str4.substring(5, -1 + str4.length());
      File localFile2 = new File(BookManager.readerModuleDir + str5);
      String str6 = BookManager.noteDir + str5;
      // Any image whose source or target resolves outside its base directory is skipped, so a
      // "../" path cannot read or write elsewhere.
      if (!isWithinDir(String.valueOf(BookManager.readerModuleDir), localFile2.getPath()) || !isWithinDir(String.valueOf(BookManager.noteDir), str6))
        continue;
      if (localFile2.exists())
      {
        // j becomes 1 after any one image copies, and only then is the picture folder added to the
        // zip.
        if (FileUtils.copyStream(new FileInputStream(localFile2), str6, false))
          j = 1;
      }
    }
    if (FileUtils.writeToFile(paramString, str2, false))
    {
      String str7 = BookManager.noteDir + str1 + ".zip";
      ArrayList localArrayList = new ArrayList();
      if (j != 0)
        localArrayList.add(new File(str3));
      localArrayList.add(new File(str2));
      File localFile3 = new File(str7);
      FileUtils.zipFiles(localArrayList, localFile3);
      // A missing zip after zipFiles is the only upload-side failure that is checked here.
      if (!localFile3.exists())
      {
        showShareFailed();
        return;
      }
      HashMap localHashMap = new HashMap();
      localHashMap.put("data", str7);
      Map localMap = BookApiUtils.getCommonParams("");
      HashMap localHashMap2 = new HashMap();
      localHashMap2.putAll(localMap);
      localHashMap2.put("book_id", this.bookId);
      localHashMap2.put("book_name", this.bookName);
      // is_local is the inverse of isBookCity.
      localHashMap2.put("is_local", String.valueOf(this.isBookCity ? false : bool));
      startUpload(str2, str3, str7, localHashMap, "http://api.reader.example/mobile/reader/bs/note/snapshot/pic", localHashMap2);
      return;
    }
    showShareFailed();
  }

  /**
   * Compares canonical paths, so links and ".." are resolved first. The separator suffix stops
   * "/a/bc" from matching base "/a/b", and the base itself does not count as inside.
   */
  private static boolean isWithinDir(String paramBase, String paramPath)
    throws IOException
  {
    String str1 = new File(paramBase).getCanonicalPath();
    String str2 = new File(paramPath).getCanonicalPath();
    String str3 = str1.endsWith(File.separator) ? str1 : str1 + File.separator;
    return str2.startsWith(str3);
  }

  private void showProgressDialog()
  {
    this.progressDialog = LoadingDialog.create(this.activity, "发送中，请稍候...");
    this.progressDialog.show();
  }
}
