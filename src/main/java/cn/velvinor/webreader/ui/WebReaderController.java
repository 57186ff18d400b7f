/*
 * Connects the reader view to the Android activity, local storage and services. The view calls
 * these overrides to load reading positions, note highlights and chapter text, to paint headers,
 * footers and the loading text, and to report taps, swipes and page ends. Each storage call
 * follows getReaderMode: mode 1 uses NoteManager3 and BookDao2, and any other mode uses NoteStore
 * and BookDao. Work that touches views is posted through runOnUiThread with small Runnable
 * classes. Opening a chapter can start a StatisticsPingThread, and loading fonts can start a
 * FontTipsThread.
 */
package cn.velvinor.webreader.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.BitmapPool;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.NoteManager3;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.menu.Brightness;
import cn.velvinor.webreader.menu.FontSettingsDialog;
import cn.velvinor.webreader.menu.ReaderFontMenu;
import cn.velvinor.webreader.menu.ReaderSettingsMenu;
import cn.velvinor.webreader.menu.ReadingStyleFragment;
import cn.velvinor.webreader.menu.style.LayoutStyle;
import cn.velvinor.webreader.reader.BitmapHolder;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ChapterInfo;
import cn.velvinor.webreader.reader.ReaderStyle;
import cn.velvinor.webreader.reader.BackgroundStyle;
import cn.velvinor.webreader.reader.NoteStyle;
import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.webreader.reader.ReaderViewDelegate;
import cn.velvinor.webreader.reader.a.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member assumes readerActivity is the activity passed to the constructor. Most methods
 * dereference it and its readerView without a null check.
 */
public class WebReaderController extends ReaderViewDelegate {
   WebReaderActivity readerActivity;

   /**
    * One Paint per purpose is reused on every draw call, so the alignment and colour set by the
    * last call carry over to the next.
    */
   private Paint loadingPaint = new Paint();
   private float loadingTextSize;
   private PageStatusPainter pageInfoDrawer;
   private float headerTextSize;
   private Paint headerPaint = new Paint();

   public WebReaderController(WebReaderActivity activity) {
      readerActivity = activity;
      // Sizes are converted from sp to pixels once, so a font-scale change after construction is
      // not picked up.
      loadingTextSize = DisplayUtil.spToPx(activity, 20.0F);
      headerTextSize = DisplayUtil.spToPx(activity, 14.0F);
      pageInfoDrawer = new PageStatusPainter(activity);
   }

   /**
    * Does nothing unless the activity and its reader view exist. The book id comes from the
    * current chapter, and the statistics report is made before the base class records the chapter.
    */
   @Override
   public void recordChapterOpen(String chapterId) {
      if (readerActivity != null && readerActivity.readerView != null) {
         String bookId = readerActivity.readerView.getCurrentChapter().getBookId();
         reportOpenedBook(bookId, chapterId);
         super.recordChapterOpen(chapterId);
      }
   }

   /**
    * The toast is shown first and the activity is finished last. Garbage collection is queued
    * three seconds later on the reader view. Any exception along the way is only printed.
    */
   @Override
   public void onFatalError(String errors) {
      try {
         readerActivity.runOnUiThread(new ErrorToastTask(this, errors));
         readerActivity.readerView.postDelayed(new DelayedGcRunnable(this), 3000);
         readerActivity.finish();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Returns the saved reading position for the book, or null if no cursor came back or a query
    * step threw.
    */
   @Override
   public NoteItem loadReadingRecord(String bookId) {
      NoteItem item = null;
      // Mode 1 reads book records. The book id comes from the argument, and each row overwrites
      // the chapter and percent, so the last row wins. For example, rows (c1, 0.2) then (c5, 0.7)
      // give c5 at 0.7. If there are no rows, the item carries only the book id.
      if (getReaderMode() == 1) {
         item = null;
         Cursor cursor = null;
         try {
            cursor = NoteManager3.getInstance().queryBookRecordsByBook(bookId);
            if (cursor != null) {
               NoteItem noteItem = new NoteItem();
               noteItem.setBookId(bookId);
               if (cursor.moveToFirst()) {
                  do {
                     noteItem.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                     noteItem.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                  } while (cursor.moveToNext());
               }
               cursor.close();
               item = noteItem;
            }
         } catch (Exception e) {
            e.printStackTrace();
            // Leaves with whatever item held before the failure; here that is still null, because
            // item is assigned only after the rows are read.
            return item;
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } else {
         // Other modes read bookmarks, taking the book id from each row as well. The loop also
         // keeps the last row's values.
         item = null;
         Cursor cursor = null;
         try {
            cursor = NoteStore.getInstance().queryBookBookmarks(bookId);
            if (cursor != null) {
               NoteItem itemx = new NoteItem();
               cursor.moveToFirst();
               do {
                  itemx.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                  itemx.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                  itemx.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
               } while (cursor.moveToNext());
               cursor.close();
               item = itemx;
            }
         } catch (Exception e) {
            e.printStackTrace();
            return item;
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      }
      return item;
   }

   /**
    * Builds a JSON array string of the chapter's highlights, one object per row with start, end,
    * operateId, color and richKeywords. It returns an empty string when there is no reader view,
    * and "[]" when the cursor is null. For example, one row could give
    * [{"start":12,"end":30,"operateId":"...","color":"...","richKeywords":"..."}].
    */
   @Override
   public String getNotesJson(String chapterId) {
      if (readerActivity.readerView == null) {
         return "";
      }
      // args is used only in the log lines below; the queries take the book and chapter ids
      // directly.
      String[] args = new String[2];
      args[0] = readerActivity.readerView.getBookId();
      args[1] = chapterId;
      Cursor cursor = null;
      JSONArray ja = new JSONArray();
      if (getReaderMode() == 1) {
         try {
            cursor = NoteManager3.getInstance().queryNotesByChapter(readerActivity.readerView.getBookId(), chapterId);
            ReaderLog.log("args=" + args[0] + args[1]);
            if (cursor != null) {
               do {
                  JSONObject obj = new JSONObject();
                  obj.put("start", cursor.getInt(cursor.getColumnIndex("_note_start")));
                  obj.put("end", cursor.getInt(cursor.getColumnIndex("_note_end")));

                  obj.put("operateId", cursor.getString(cursor.getColumnIndex("_note_operateid")));
                  obj.put("color", cursor.getString(cursor.getColumnIndex("_note_color")));
                  obj.put("richKeywords", cursor.getString(cursor.getColumnIndex("_rich_keyword")));
                  ja.put(obj);
               } while (cursor.moveToNext());
               cursor.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      } else {
         try {
            cursor = NoteStore.getInstance().queryChapterHighlights(readerActivity.readerView.getBookId(), chapterId);
            ReaderLog.log("args=" + args[0] + args[1]);
            if (cursor != null) {
               do {
                  JSONObject obj = new JSONObject();
                  obj.put("start", cursor.getInt(cursor.getColumnIndex("_note_start")));
                  obj.put("end", cursor.getInt(cursor.getColumnIndex("_note_end")));

                  obj.put("operateId", cursor.getString(cursor.getColumnIndex("_note_operateid")));
                  obj.put("color", cursor.getString(cursor.getColumnIndex("_note_color")));
                  obj.put("richKeywords", cursor.getString(cursor.getColumnIndex("_rich_keyword")));
                  ja.put(obj);
               } while (cursor.moveToNext());
               cursor.close();
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      }
      ReaderLog.log("ja=" + ja);
      return ja.toString();
   }

   /**
    * A note is added only when the store reports no matching note, so saving the same selection
    * twice does not create duplicates.
    */
   @Override
   public void saveNote(NoteItem item) {
      try {
         if (getReaderMode() == 1) {
            if (!NoteManager3.getInstance().isNoteExists(item)) {
               NoteManager3.getInstance().addNote(item, NoteType.NOTE);
            }
         } else if (!NoteStore.getInstance().hasNote(item)) {
            NoteStore.getInstance().saveNote(item, NoteType.NOTE, true);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Expects a JSON array of objects that each have an operateId, and deletes one note per
    * element.
    */
   @Override
   public void delNote(String jsonArray) {
      ReaderLog.log("jsonArray=" + jsonArray);
      if (getReaderMode() == 1) {
         try {
            JSONArray ja = new JSONArray(jsonArray);
            for (int i = 0; i < ja.length(); i++) {
               JSONObject obj = (JSONObject) ja.get(i);
               String operateId = obj.getString("operateId");
               NoteManager3.getInstance().removeNote(operateId);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         try {
            JSONArray ja = new JSONArray(jsonArray);
            for (int i = 0; i < ja.length(); i++) {
               JSONObject obj = (JSONObject) ja.get(i);
               String operateId = obj.getString("operateId");
               NoteStore.getInstance().deleteNoteOrBookmark(operateId, true);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Opens the reader menu fragment, passing the work mode under "work_dir" so the menu can pick
    * the matching storage.
    */
   @Override
   public void onCenterTap() {
      Bundle args = new Bundle();
      args.putInt("work_dir", readerActivity.workMode);
      readerActivity.replaceFragment(cn.velvinor.webreader.menu.WebReaderMenuFragment.class, "fragment_web_reader_menu", true, args);
   }

   /**
    * Called after a page is drawn: it shows the loading view, then hides the overlay, both on the
    * UI thread.
    */
   @Override
   public void onDrawFinished(Canvas canvas) {
      showLoadingIndicator();
      readerActivity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            readerActivity.overlayView.setVisibility(View.GONE);
         }
      });
   }

   /**
    * Paints the chapter header and the page footer onto the page canvas with the shared
    * headerPaint.
    */
   @Override
   public void drawPageInfo(Canvas c, NoteItem curNote, boolean isLoadingPage) {
      float density = readerActivity.getResources().getDisplayMetrics().density;
      int width = readerActivity.readerView.getWidth();
      int height = readerActivity.readerView.getHeight();
      // Eight density-independent pixels, used as the footer's distance from the bottom edge.
      int headerPaddingRight = (int) (8 * density);
      int color;
      headerPaint.setAntiAlias(true);

      // Mode 0 (day) reads the header and footer colour from the stored settings; any other mode
      // uses a fixed colour.
      if (WebReaderActivity.getDayNightMode() == 0) {
         color = ReadingJoyApp.sysInfo.getInt("Reader_HFColor", R.color.gray1);
      } else {
         color = 295279001;
      }
      headerPaint.setColor(color);
      // Alpha 100 out of 255 draws the text at roughly 40% opacity.
      headerPaint.setAlpha(100);
      headerPaint.setTextSize(headerTextSize);
      headerPaint.setTextAlign(Paint.Align.LEFT);
      // No header is drawn on a chapter's first page (page index 0).
      if (ReadingStyleFragment.isHeaderVisible() && curNote.getPageIndex() > 0) {
         ChapterInfo pInfo = readerActivity.readerView.findChapterInfo(curNote.getChapterId());
         if (pInfo != null) {
            String caption = pInfo.title;
            String chapterCaption = String.valueOf(pInfo.order) + " / " + pInfo.count + "章";
            int captionWidth = (int) headerPaint.measureText(caption);
            int chapterWidth = (int) headerPaint.measureText(chapterCaption);
            // When the title does not fit beside the "order / count" label, it is cut to the free
            // width divided by the text size, roughly one character per text-size unit. For
            // example, with width 1080, text size 42 and label width 200, the free width is 754,
            // so 17 characters are kept and "..." is added.
            if (captionWidth > width - headerTextSize * 3 - chapterWidth) {
               caption = caption.substring(0,
                     (int) ((width - headerTextSize * 3 - chapterWidth) / headerTextSize))
                     + "...";
            }
            c.drawText(caption, headerTextSize, headerTextSize
                  + DisplayUtil.spToPx(readerActivity, 6.0F), headerPaint);
            // The chapter label is drawn right-aligned against the right margin, mirroring the
            // left-aligned title.
            headerPaint.setTextAlign(Paint.Align.RIGHT);
            if (curNote.getPageIndex() > 0 && pInfo != null) {
               c.drawText(chapterCaption, width - headerTextSize, headerTextSize
                     + DisplayUtil.spToPx(readerActivity, 6.0F), headerPaint);
            }
         }

      }
      if (ReadingStyleFragment.isFooterVisible()) {
         headerPaint.setTextAlign(Paint.Align.RIGHT);
         // The footer shows the 1-based page number over the total, for example index 4 of 12
         // shows "5 / 12页". While pagination is still running it shows a placeholder instead.
         if (!isLoadingPage) {
            c.drawText(String.valueOf(curNote.getPageIndex() + 1) + " / " + curNote.getPageCount() + "页", width
                  - headerTextSize, height - headerPaddingRight, headerPaint);

         } else {
            c.drawText("分页中", width - headerTextSize, height - headerPaddingRight, headerPaint);
         }
         
         // The status painter uses the same colour as the footer text.
         pageInfoDrawer.draw(c, color);
      }
   }

   @Override
   public void drawLoadingText(Canvas canvas) {
      if (loadingPaint != null) {
         loadingPaint.setAntiAlias(true);
         loadingPaint.setColor(R.color.gray1);
         loadingPaint.setTextSize(loadingTextSize);
         loadingPaint.setTextAlign(Paint.Align.CENTER);
         if (readerActivity != null && readerActivity.readerView != null) {
            // The text is centred on the reader view's midpoint and sits on the baseline there.
            canvas.drawText("载入中，请稍候...", readerActivity.readerView.getWidth() / 2,
                  readerActivity.readerView.getHeight() / 2, loadingPaint);
         }
      }
   }

   /**
    * Lets the base class relayout first, then tells the activity so its dependent UI can refresh.
    */
   @Override
   public void refreshLayout() {
      super.refreshLayout();
      readerActivity.onLayoutRefreshed();
   }

   /**
    * A vertical drag adjusts screen brightness by the drag distance. If the result would fall
    * below 10, the current brightness is kept. For example, at brightness 15 a distance of -8
    * gives 7, so brightness stays at 15.
    */
   @Override
   public void onMoveDistance(int distance) {
      int cBrightness = Brightness.getBrightness(readerActivity);
      cBrightness += distance;
      if (cBrightness < 10) {
         cBrightness = Brightness.getBrightness(readerActivity);
      }
      ReaderLog.log("moveDistance=" + distance + "   percent=" + cBrightness);
      Brightness.setBrightness(cBrightness, readerActivity);
   }

   @Override
   public void dispatchTouch(MotionEvent event) {
      readerActivity.handleReaderTouch(event);
   }

   /**
    * Returns its argument unchanged.
    */
   @Override
   public String passThrough(String suffix) {
      return suffix;
   }

   @Override
   public void openImage(String imgPath) {
      Bundle extras = new Bundle();
      extras.putString("imgPath", imgPath.substring("file://".length()));
      readerActivity.replaceFragment(ImageViewerFragment.class, "fragment_reader_imageview", true, extras);
   }

   @Override
   public void onDownloadClicked() {
      // A missing current chapter is refused with the same toast as the check further down.
      NoteItem curNote = readerActivity.readerView.getCurrentChapter();
      if (curNote == null) {
         CustomToast.makeText(readerActivity.getString(R.string.str_common_book_end), Toast.LENGTH_SHORT).show();
         return;
      }
      // The shelf lookup follows the activity's work mode: mode 1 uses BookDao2, and others use
      // BookDao.
      String bookid = curNote.getBookId();
      boolean bookAdded = false;
      if (readerActivity.workMode != 1) {
         BookDao bookDao = new BookDao();
         bookAdded = bookDao.getBookByIdAndUser(readerActivity, bookid, UserPrefs.getUSER()) != null;
      } else {
         BookDao2 bookDao2 = new BookDao2();
         bookAdded = bookDao2.getBook(readerActivity, bookid, UserPrefs.getUSER()) != null;
      }
      // A book id containing "/" or a book that is not on the user's shelf is refused with the
      // end-of-book toast.
      if (curNote == null || curNote.getBookId().contains("/") || !bookAdded) {
         CustomToast.makeText(readerActivity.getString(R.string.str_common_book_end), Toast.LENGTH_SHORT).show();
         return;
      } else if (BookManager.isAvailable()) {
         downloadChapter(curNote.getBookId(), curNote.getChapterId());
         String title;
         // Both branches register a DownloadStatusHandler under the book id in fragmentCache. They
         // differ only in which progress dialog is shown.
         if (BookDownLoadUtil.isFlagSet(bookid)) {
            readerActivity.showProgressDialog(bookid);
            readerActivity.fragmentCache.put(bookid, new DownloadStatusHandler(this, curNote));
         } else {
            title = readerActivity.getString(R.string.str_common_loading_wait);
            readerActivity.showProgressWithTitle(title, bookid);
            readerActivity.fragmentCache.put(bookid, new DownloadStatusHandler(this, curNote));
         }
      } else {
         CustomToast.makeTextFromRes(R.string.str_neterror_nonet, Toast.LENGTH_SHORT).show();
         return;
      }
   }

   @Override
   public void onReaderIdle() {
   }

   /**
    * Builds the page style from the six saved custom-style slider values, the saved font URL, and
    * the integer part of the text zoom. Colours follow the day or night mode.
    */
   @Override
   public ReaderStyle createPageStyle() {
      ReaderStyle style = new ReaderStyle();
      style.lineSpacingLevel = ReadingStyleFragment.getCustomStyleOneProgress(readerActivity);
      style.paragraphSpacing = ReadingStyleFragment.getCustomStyleTwoProgress(readerActivity);
      style.letterSpacing = ReadingStyleFragment.getCustomStyleThreeProgress(readerActivity);
      style.marginTop = ReadingStyleFragment.getCustomStyleForeProgress(readerActivity);
      style.marginBottom = ReadingStyleFragment.getCustomStyleFiveProgress(readerActivity);
      style.marginLeft = ReadingStyleFragment.getCustomStyleSixProgress(readerActivity);
      style.fontFamily = ReaderFontMenu.getSavedFontUrl();
      style.fontSize = (int) getTextZoom();
      // The day font colour falls back to black if nothing is stored. The night text colour uses
      // the theme background colour.
      if (WebReaderActivity.getDayNightMode() == 0) {
         style.fontColor = ReadingJoyApp.sysInfo.getInt("TextFontColor", Color.BLACK);
         style.background = new BackgroundStyle(cn.velvinor.webreader.menu.WebReaderMenuFragment.whiteColor);
      } else {
         style.background = new BackgroundStyle(cn.velvinor.webreader.menu.WebReaderMenuFragment.themeDarkColor);
         style.fontColor = cn.velvinor.webreader.menu.WebReaderMenuFragment.themeBackgroundColor;
      }
      return style;
   }

   /**
    * The day colour comes from the stored "bgColor", falling back to white. Any night mode uses
    * the dark theme colour.
    */
   @Override
   public NoteStyle createBackgroundStyle() {
      NoteStyle style = new NoteStyle();
      if (WebReaderActivity.getDayNightMode() == 0) {
         style.color = ReadingJoyApp.sysInfo.getInt("bgColor", Color.WHITE);
      } else {
         style.color = cn.velvinor.webreader.menu.WebReaderMenuFragment.themeDarkColor;
      }
      return style;
   }

   /**
    * Font-size buttons 0, 1 and 2 map to the small, medium and large web layout font sizes,
    * converted to a zoom. Any other value reads the stored "Reader_TextZoom", which defaults to
    * the medium size.
    */
   private float getTextZoom() {
      float textZoom;
      switch (ReaderPrefs.getFontSizeButtonNum()) {
      case 0:
         textZoom = ReaderFontMenu.toTextZoom(LayoutStyle.getWebSmallStyle(readerActivity).fontSize);
         break;
      case 1:
         textZoom = ReaderFontMenu.toTextZoom(LayoutStyle.getWebMediumStyle(readerActivity).fontSize);
         break;
      case 2:
         textZoom = ReaderFontMenu.toTextZoom(LayoutStyle.getWebLargeStyle(readerActivity).fontSize);
         break;
      default:
         textZoom = ReadingJoyApp.sysInfo.getFloat("Reader_TextZoom",
               ReaderFontMenu.toTextZoom(LayoutStyle.getWebMediumStyle(readerActivity).fontSize));
         break;
      }
      return textZoom;
   }

   @Override
   public int getStyleIndex() {
      return ReaderSettingsMenu.getTurnEffect();
   }

   /**
    * Opens the font settings dialog on the given activity, passing the font list and the
    * preference-key prefix "webreader_FontTips". It only runs while the controller still has an
    * activity; FontTipsRunnable calls it.
    */
   final void showFontTips(IydBaseActivity mActivity, ArrayList fontlist) {
      if (readerActivity != null) {
         Bundle extras = new Bundle();
         extras.putInt("currReader", 1);
         extras.putString("style", "webreader_FontTips");
         extras.putStringArrayList("fontlist", fontlist);
         mActivity.replaceFragment(FontSettingsDialog.class, "ReaderError", true, extras);
      }
   }

   /**
    * If the book's download flag is already set, only a toast is posted. Otherwise
    * BookDownloadService is started with the book and chapter ids and the end-page download
    * options.
    */
   final void downloadChapter(String bookId, String chapterId) {
      if (BookDownLoadUtil.isFlagSet(bookId)) {
         readerActivity.runOnUiThread(new ShowToastRunnable(this));
      } else {
         Bundle bundle = new Bundle();
         bundle.putString("bookid", bookId);
         bundle.putString("chapterid", chapterId);
         bundle.putBoolean("hidecanval", true);
         bundle.putBoolean("reopen", true);
         bundle.putString("confirmMode", "confirm");
         bundle.putBoolean("updatechapter", true);
         bundle.putInt("work_dir", readerActivity.workMode);
         bundle.putBoolean("isDownloadCurChapter", false);
         bundle.putString("position", "endpage");

         Intent intent = new Intent();
         intent.putExtras(bundle);
         intent.setClass(ReadingJoyApp.app, BookDownloadService.class);
         readerActivity.startService(intent);
      }
   }

   private void reportOpenedBook(String bookid, String chapterId) {
      BookListInfo book = null;
      if (getReaderMode() == 1) {
         BookDao2 bookDao2 = new BookDao2();
         book = bookDao2.getBook(ReadingJoyApp.app, bookid, UserPrefs.getUSER());
      } else {
         BookDao bookDao = new BookDao();
         book = bookDao.getBookByIdAndUser(ReadingJoyApp.app, bookid, UserPrefs.getUSER());
      }

      // imported and on-device books are not reported
      if (book != null && !"import".equals(book.bookStatus) && !"本机".equals(book.bookStatus)) {
         new StatisticsPingThread(this).start();
      }
   }

   /**
    * The work mode decides which storage every note, record and book lookup uses; it falls back to
    * 0 when there is no activity.
    */
   private int getReaderMode() {
      return readerActivity != null ? readerActivity.workMode : 0;
   }

   /**
    * Collects the map's values into a list, in key-set order. Tips are shown only when the current
    * book has a non-empty id and its "webreader_FontTips"+bookId flag is not yet true. An empty or
    * null map returns at once.
    */
   @Override
   public void onFontListLoaded(Map fontMap) {
      boolean isShow = false;
      boolean isShowTips = false;
      if (fontMap == null || fontMap.size() == 0)
         return;

      ArrayList fontlist = new ArrayList();
      Set<String> keys = fontMap.keySet();
      for (String key : keys) {
         fontlist.add(fontMap.get(key));
      }
      if (readerActivity != null && readerActivity.currentBook != null) {
         String bookId = readerActivity.currentBook.getBookId();
         if (bookId != null && !bookId.equals("")) {
            isShow = !ReadingJoyApp.sysInfo.getBoolean("webreader_FontTips" + bookId, false);
         }
         isShowTips = isShow;
      }
      if (isShowTips)
         new FontTipsThread(this, fontlist).start();
   }

   /**
    * Saves the current chapter position as an automatic record in the store for the active mode;
    * nothing happens if there is no current chapter.
    */
   @Override
   public void saveAutoRecord() {
      NoteItem curNote = readerActivity.readerView.getCurrentChapter();
      if (curNote != null) {
         if (getReaderMode() == 1) {
            NoteManager3.getInstance().addNote(curNote, NoteType.AUTO);
         } else {
            NoteStore.getInstance().saveNote(curNote, NoteType.AUTO, true);
         }
      }
   }

   /**
    * If the path names an existing file, its bytes are decoded through DeviceInfo with an
    * XorCipher. Otherwise FileUtils.readFile is given the path.
    */
   @Override
   public String loadChapterContent(String path) {
      File file = new File(path);
      cn.velvinor.service.iydsys.DeviceInfo deviceInfo = new cn.velvinor.service.iydsys.DeviceInfo(
            ReadingJoyApp.app);
      cn.velvinor.service.iydsys.XorCipher xor = new cn.velvinor.service.iydsys.XorCipher(ReadingJoyApp.app);
      return file.exists() ? new String(deviceInfo.decode(xor, FileUtils.readBytes(file), 1)) : FileUtils
            .readFile(path);
   }

   @Override
   public void showLoadingIndicator() {
      readerActivity.runOnUiThread(new ShowLoadingRunnable(this));
   }

   @Override
   public void showFirstPageToast() {
      CustomToast.makeText("已到达第一页", Toast.LENGTH_SHORT).show();
   }

   @Override
   public void showPopup() {
      readerActivity.selectionBar.setVisibility(View.VISIBLE);
   }

   @Override
   public void clearSelection() {
      readerActivity.selectionBar.setVisibility(View.GONE);
   }

   @Override
   public void onPageEnd() {
      readerActivity.sendBroadcast(new Intent("iyd.broadcast.endpage"));
   }

   /**
    * Hides the loading view through the UI thread, then shows the overlay directly on the calling
    * thread.
    */
   @Override
   public void showReaderOverlay() {
      dismissPanel();
      readerActivity.overlayView.setVisibility(View.VISIBLE);
   }

   @Override
   public void dismissPanel() {
      readerActivity.runOnUiThread(new HideLoadingRunnable(this));
   }

   /**
    * The page bitmap comes from BitmapPool at the reader's current pixel size.
    */
   @Override
   public BitmapHolder createPageLayout(int readerWidth, int readerHeight) {
      return BitmapPool.obtainBitmap(readerWidth, readerHeight);
   }
}
