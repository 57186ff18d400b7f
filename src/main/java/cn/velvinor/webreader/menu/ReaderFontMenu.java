/*
 * Fragment menu that lets the user pick a font face and a text size, either for the reader page
 * (type 0) or for notes (type 1). onCreate captures the host reader and the type. onCreateView
 * then binds the size buttons, builds the font list with its adapter, colors the texts, and wires
 * up the seek bar and touch listeners, in that order. Font taps go to FontItemClickListener, the
 * HTTP reply goes to FontDownloadHandler, and download progress comes back to the list through the
 * adapter kept in ActivityHolder. Size choices are stored in ReadingJoyApp.sysInfo under separate
 * keys per type and pushed to the reader view or the open note page.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.member.toc.NoteWebPage;
import cn.velvinor.webreader.menu.style.LayoutStyle;
import cn.velvinor.webreader.ui.NoteEditFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReaderFontMenu extends BaseFragment {
   /**
    * The last two names must equal the strings that FontDoneRunnable and FontDownloadHandler
    * compare against, because rows and saved download ids are found by name.
    */
   private static final String[] fontNames = new String[] {"系统默认","方正兰亭黑","方正新书宋"};
   
   /**
    * Same value as the request code FontItemClickListener passes and the case FontDownloadHandler
    * handles.
    */
   final private int DOWNLOAD_MSG = 999;   // 请求字体下载地址的消息
   HttpRequester fontDownloader = null;     // 请求字体下载地址
   
   private ListView fontListView;

   private TextView fontTitle;   // 字体
   TextView fontSizeLabel; // 字体大小
   
   private LinearLayout loadingLayout;

   /**
    * Shared with FontListAdapter and FontItemClickListener, which index it by list position.
    */
   List fontItems = null;
   FontListAdapter fontAdapter = null;
   int type = 0; // 类型 0：阅读页正文字体    1：笔记
   
   public ReaderFontMenu() {
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // readerActivity stays null when hosted elsewhere; every use below checks it first.
      if (getHostActivity() instanceof WebReaderActivity) {
         readerActivity = (WebReaderActivity) getHostActivity();
      }
      
      Bundle b = getArguments();
      if (null != b) {
         // Without arguments, type stays 0, the reader text mode.
         type = b.getInt("type");
      }
      
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // fontSizeLabel is found here, before applyTextColors colors it.
      View view = inflater.inflate(R.layout.fragment_reader_font, container, false);
      fontSizeLabel = (TextView) view.findViewById(R.id.font_size_label);

      // bindViews must run before applyTextColors, which sets colors on the buttons that bindViews
      // finds.
      bindViews(view);
      initFontList(view);
      applyTextColors();
      
      // initFontList always shows the loading layout; only the note mode hides it again here.
      if (type == 1) {
         loadingLayout.setVisibility(View.GONE);
      }
      
      // 遮罩屏蔽点击touchLayout下面的按钮
      touchLayout = (LinearLayout)view.findViewById(R.id.touch_layout);
      touchLayout.setOnTouchListener(new BlockTouchListener(this));
      
      sizeAdjustLayout = (LinearLayout)view.findViewById(R.id.font_size_adjust);
      fontSizeSeekBar = (SeekBar)view.findViewById(R.id.seek_bar);
      // Through toTextZoom, the range 0 to 100 maps to zooms from 5.0 to 55.0.
      fontSizeSeekBar.setMax(100);
      fontSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));

      // Touches that no child consumes reach this listener and close the menu.
      view.setOnTouchListener(new DismissTouchListener2(this));
      
      return view;
   }
   
   private LinearLayout touchLayout = null;
   private LinearLayout sizeAdjustLayout = null;
   private Button sizeBtn0 = null;
   private Button sizeBtn1 = null;
   private Button sizeBtn2 = null;
   private Button sizeBtn3 = null;
   private Button sizeBtn4 = null;
   private Button sizeBtn5 = null;
   SeekBar fontSizeSeekBar = null;
   WebReaderActivity readerActivity;
   
   // seek进度映射为字号
   public static float toTextZoom(float p) {
      // Each progress step adds 0.5: progress 0 gives 5.0, 19 gives 14.5, and 100 gives 55.0.
      return (float)(p * 0.5 + 5.0);
   }
      
   final int toProgress(float textZoom) {
      // Inverse of toTextZoom with truncation: zoom 14.5 gives 19, and 14.7 also gives 19.
      return (int)((textZoom - 5.0f) * 2.0f);
   }
   
   private void bindViews(View view) {
      if (null == view) {
         return;
      }

      sizeBtn0 = (Button)view.findViewById(R.id.font_size0);
      sizeBtn1 = (Button)view.findViewById(R.id.font_size1);
      sizeBtn2 = (Button)view.findViewById(R.id.font_size2);
      sizeBtn3 = (Button)view.findViewById(R.id.font_size3);
      sizeBtn4 = (Button)view.findViewById(R.id.font_size4);
      sizeBtn5 = (Button)view.findViewById(R.id.font_size5);
      
      // Only buttons 0, 1, 2 and 5 are shown; 3 and 4 stay hidden but still get listeners and
      // colors.
      sizeBtn5.setVisibility(View.VISIBLE);
      
      sizeBtn3.setVisibility(View.GONE);
      sizeBtn4.setVisibility(View.GONE);

      bindClickListeners();
      // Selects the button saved for the current type, so onCreate must have set type before this
      // runs.
      refreshSizeButtons();
   }

   // 初始化字体列表
   private void initFontList(View view) {
      fontListView = (ListView)view.findViewById(R.id.listview);
      fontTitle = (TextView)view.findViewById(R.id.download_font);

      loadingLayout = (LinearLayout)view.findViewById(R.id.font_loading);
      loadingLayout.setVisibility(View.VISIBLE);
      
      // A recreated view rebuilds the list from scratch instead of adding to the old rows.
      if (null != fontItems) {
         fontItems.clear();
         fontItems = null;
      }

      // The handler field is set while the fragment is constructed, so it is ready before the
      // first view is built here.
      fontDownloader = new HttpRequester(getHostActivity(), handler);
      fontItems = new ArrayList();
      FontItem item1 = new FontItem(this);
      item1.name = fontNames[0];
      // The system default row has no file. Its path equals getDefaultFontUrl, so it is ticked
      // while nothing else is saved.
      item1.fontPath = "";
      fontItems.add(item1);

      FontItem item2 = new FontItem(this);
      item2.name = fontNames[1];
      // A built-in font uses its local file once downloaded; until then its path is the address
      // that FontItemClickListener requests.
      if (new File(BookManager.fontDir + "fzlth.TTF").exists()) {
         item2.fontPath = BookManager.fontDir + "fzlth.TTF";
      } else {
         item2.fontPath = "http://fonts.example/mobile/reader/bs/getFont?fontid=3";
      }
      fontItems.add(item2);

      FontItem item3 = new FontItem(this);
      item3.name = fontNames[2];
      if (new File(BookManager.fontDir + "fzst_GBK.ttf").exists()) {
         item3.fontPath = BookManager.fontDir + "fzst_GBK.ttf";
      } else {
         item3.fontPath = "http://fonts.example/mobile/reader/bs/getFont?fontid=2";
      }
      fontItems.add(item3);

      // 本地存在的字体
      File directory = new File(BookManager.localFontDir);
      // listFiles returns null when the directory is missing or unreadable, which leaves only the
      // three built-in rows.
      File[] files = directory.listFiles();
      if (null != files) {
         for (int i = 0; i < files.length; i++) {
            // The extension is matched case-insensitively, so Kai.TTF and kai.ttf are both listed,
            // each under its file name.
            if (files[i].isFile() && files[i].getPath().toLowerCase().endsWith(".ttf")) {
               FontItem item = new FontItem(this);
               item.name = files[i].getName();
               item.fontPath = files[i].getPath();
               fontItems.add(item);
            }
         }
      }
      fontAdapter = new FontListAdapter(this, fontItems);
      // Published so the download runnables can reach this adapter; onDestroy clears it.
      ActivityHolder.setAdapter(fontAdapter);
      fontListView.setAdapter(fontAdapter);
      fontListView.setOnItemClickListener(new FontItemClickListener(this));
   }

   private int loadFontSizeButton() {
      if (type == 0) {
         return ReaderPrefs.getFontSizeButtonNum();
      } else {
         // Notes default to button 1 when nothing is saved.
         return ReadingJoyApp.sysInfo.getInt("Note_FontSizeButtonNum", 1);
      }
   }
   
   final void saveFontSizeButton(int i) {
      if (type == 0) {
         ReaderPrefs.setFontSizeButtonNum(i);
      } else {
         ReadingJoyApp.sysInfo.putInt("Note_FontSizeButtonNum", i);
      }
   }
   
   // 文字颜色
   private void applyTextColors() {
      if (WebReaderActivity.getDayNightMode() == 1) {
         fontSizeLabel.setTextColor(WebReaderMenuFragment.grayColor);
         fontTitle.setTextColor(WebReaderMenuFragment.grayColor);
         sizeBtn0.setTextColor(WebReaderMenuFragment.grayColor);
         sizeBtn1.setTextColor(WebReaderMenuFragment.grayColor);
         sizeBtn2.setTextColor(WebReaderMenuFragment.grayColor);
         sizeBtn3.setTextColor(WebReaderMenuFragment.grayColor);
         sizeBtn4.setTextColor(WebReaderMenuFragment.grayColor);
         sizeBtn5.setTextColor(WebReaderMenuFragment.grayColor);
      } else {
         fontSizeLabel.setTextColor(WebReaderMenuFragment.whiteColor);
         fontTitle.setTextColor(WebReaderMenuFragment.whiteColor);
         sizeBtn0.setTextColor(WebReaderMenuFragment.whiteColor);
         sizeBtn1.setTextColor(WebReaderMenuFragment.whiteColor);
         sizeBtn2.setTextColor(WebReaderMenuFragment.whiteColor);
         sizeBtn3.setTextColor(WebReaderMenuFragment.whiteColor);
         sizeBtn4.setTextColor(WebReaderMenuFragment.whiteColor);
         sizeBtn5.setTextColor(WebReaderMenuFragment.whiteColor);
      }
   }

   /**
    * Initialized during construction, before onCreateView passes it to the HttpRequester.
    */
   private Handler handler = new FontDownloadHandler(this);
   
   @Override
   public void onDestroy() {
      super.onDestroy();
      // Clearing the holder makes later download callbacks skip their list updates.
      ActivityHolder.setAdapter(null);
   }
   
   // 按钮选中状态
   final void selectSizeButton(int index) {
      // All six buttons are cleared first, so exactly one stays selected, or none for an index
      // outside 0 to 5.
      sizeBtn0.setSelected(false);
      sizeBtn1.setSelected(false);
      sizeBtn2.setSelected(false);
      sizeBtn3.setSelected(false);
      sizeBtn4.setSelected(false);
      sizeBtn5.setSelected(false);

      switch (index) {
         case 0:
            sizeBtn0.setSelected(true);
            break;
         case 1:
            sizeBtn1.setSelected(true);
            break;
         case 2:
            sizeBtn2.setSelected(true);
            break;
         case 3:
            sizeBtn3.setSelected(true);
            break;
         case 4:
            sizeBtn4.setSelected(true);
            break;
         case 5:
            sizeBtn5.setSelected(true);
            break;
      }
   }

   public static void saveFontUrl(String fontUrl) {
      ReadingJoyApp.sysInfo.putString("Reader_FontUrl", fontUrl);
   }
   
   public static String getDefaultFontUrl() {
      return "";
   }
   
   public static String getSavedFontUrl() {
      // Defaults to getDefaultFontUrl, which is the system default row's path.
      return ReadingJoyApp.sysInfo.getString("Reader_FontUrl", getDefaultFontUrl());
   }


   // 获取字号
   final float getTextZoom() {
      if (type == 0) {
         // The reader zoom defaults to the medium layout style's font size passed through
         // toTextZoom, so a size of 20 gives 15.0. Notes default to 14.5.
         return ReadingJoyApp.sysInfo.getFloat("Reader_TextZoom", toTextZoom(LayoutStyle.getWebMediumStyle(readerActivity).fontSize));
      } else {
         return ReadingJoyApp.sysInfo.getFloat("Note_TextZoom", 14.5f);
      }
   }
   
   // 应用字号，替换webView字号
   final void applyTextZoom(float p) {
      // For the reader, p is a seek progress that is converted and stored as a zoom (40 becomes
      // 25.0); getTextZoom returns that stored value.
      if (type == 0) {
         float textSize = toTextZoom(p);
         ReadingJoyApp.sysInfo.putFloat("Reader_TextZoom", textSize);
         if (null != readerActivity) {
            // Without a reader host, only the preference is saved.
            readerActivity.setTextZoom(textSize);
            readerActivity.readerView.reopenCurrent();
         }
      } else {
         // Notes are given a zoom, as getTextZoom returns it.
         ReadingJoyApp.sysInfo.putFloat("Note_TextZoom", p);
         // The note edit fragment is tried first; the member note page is updated only when that
         // fragment is absent.
         NoteEditFragment noteFragment = (NoteEditFragment) getHostActivity().findFragmentByTag("fragment_note");
         if (noteFragment != null) {
            noteFragment.setTextSize(p);
         }else{//笔记webview
            NoteWebPage noteWebPage = (NoteWebPage) getHostActivity().findFragmentByTag("fragment_member_note");
            if(noteWebPage!=null)
            noteWebPage.applyTextSize(p);
         }
      }
   }

   private void refreshSizeButtons() {
      int btn = loadFontSizeButton();
      selectSizeButton(btn);
   }

   private void bindClickListeners() {
      sizeBtn0.setOnClickListener(new FontSizeClickListener(this));
      sizeBtn1.setOnClickListener(new FontSizeClickListener(this));
      sizeBtn2.setOnClickListener(new FontSizeClickListener(this));
      sizeBtn3.setOnClickListener(new FontSizeClickListener(this));
      sizeBtn4.setOnClickListener(new FontSizeClickListener(this));
      sizeBtn5.setOnClickListener(new FontSizeClickListener(this));
   }

   final void toggleSizePanel() {
      // Opening the panel hides buttons 0 to 2 and shows the seek bar in their place; closing it
      // restores them.
      if (sizeAdjustLayout.getVisibility() == View.GONE) {
         sizeAdjustLayout.setVisibility(View.VISIBLE);
         sizeBtn0.setVisibility(View.GONE);
         sizeBtn1.setVisibility(View.GONE);
         sizeBtn2.setVisibility(View.GONE);
         
         fontSizeLabel.setText("字体大小  "+fontSizeSeekBar.getProgress()+"/100");
         // The bar is set from the stored zoom; for the reader, toProgress undoes toTextZoom, so
         // 25.0 returns to 40. This setProgress also fires onProgressChanged, which rewrites the
         // label while the reader is available.
         fontSizeSeekBar.setProgress(toProgress(getTextZoom()));


      } else {
         sizeAdjustLayout.setVisibility(View.GONE);
         sizeBtn0.setVisibility(View.VISIBLE);
         sizeBtn1.setVisibility(View.VISIBLE);
         sizeBtn2.setVisibility(View.VISIBLE);
         
         // The closed label drops the N/100 suffix.
         fontSizeLabel.setText("字体大小");

      }
   }
}
