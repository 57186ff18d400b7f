/*
 * Per-user reader settings kept in ReadingJoyApp.sysInfo, with each key prefixed by
 * UserPrefs.getUSER() so each user keeps separate values. Many setters also copy the value into a
 * static field on AppPaths or BookView. Several getters write the loaded value back there as well,
 * so calling them refreshes the live layout state. Float sizes are stored truncated to int through
 * putInt. setDayNightMode switches between the custom style and a fixed night palette; PDF and
 * epub books never store the mode and always read it back as 0.
 */
package cn.velvinor.iyd;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookFileFormat;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.menu.Brightness;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

public class ReaderPrefs {

    /**
     * Also mirrors the value into the static BookView.doublePage.
     */
    public static void setDoublePageEnabled(boolean on) { putBoolean(UserPrefs.getUSER(), "DoublePageFunc", on); BookView.doublePage = on; }
    public static void setNeedShowLineActionHelp(boolean on) { putBoolean(UserPrefs.getUSER(), "IsNeedShowLineactionHelp", on); }
    public static void setNeedShowEpubHelp(boolean on) { putBoolean(UserPrefs.getUSER(), "IsNeedShowEpubHelp", on); }

    /**
     * The argument is the default used when nothing is stored, not a value to set; the result is
     * also assigned to BookView.doublePage.
     */
    public static boolean getDoublePageEnabled(boolean on) { return BookView.doublePage = getBoolean(UserPrefs.getUSER(), "DoublePageFunc", on); }

    /**
     * The stored key is the user string followed by the name, e.g. user "u1" with "TextSize" gives
     * "u1TextSize".
     */
    public static Boolean getBoolean(String user, String key, Boolean defaultValue) { return ReadingJoyApp.sysInfo.getBoolean(user + key, defaultValue); }
    public static void putBoolean(String user, String key, Boolean value) { ReadingJoyApp.sysInfo.putBoolean(user + key, value); }

    public static void setLineSpace(int n) { putInt(UserPrefs.getUSER(), "LineSpace", n); AppPaths.lineSpace = n;}
    /**
     * Truncates: 22.7f is stored as 22, while AppPaths.textSize keeps 22.7 until the next load.
     */
    public static void setTextSize(float f) { putInt(UserPrefs.getUSER(), "TextSize", (int) f); AppPaths.textSize = f; }
    public static void setRotateMode(int n) { putInt(UserPrefs.getUSER(), "RotateMode", n); }

    public static void setNoteStyleMode(int n) { putInt(UserPrefs.getUSER(), "NoteStyleMode", n); }
    /**
     * Also sets AppPaths.defaultPageMode, which setClickAreaFunc passes to setPageAnimMode.
     */
    public static void setAnimMode(int n) { AppPaths.defaultPageMode = n; putInt(UserPrefs.getUSER(), "AnimMode", n); AppPaths.defaultPageMode = n; }
    public static void setTopBlank(int n) { putInt(UserPrefs.getUSER(), "TopBlank", n); AppPaths.topBlank = n; }
    public static void setParaSpace(float f) { putInt(UserPrefs.getUSER(), "ParaSpace", (int) f); AppPaths.paraSpace = f; }
    public static void  setTitleHeight(float f) { putInt(UserPrefs.getUSER(), "TitleHeight", (int) f); AppPaths.titleHeight = f; }
    public static void  setTitleSize(float f) { putInt(UserPrefs.getUSER(), "TitleSize", (int) f); AppPaths.titleSize = f; }
    public static void  setTitleLineSpace(float f) { putInt(UserPrefs.getUSER(), "TitleLineSpace", (int) f); AppPaths.titleLineSpace = f; }
    public static void  setTitleParagraphSpace(float f) { putInt(UserPrefs.getUSER(), "TitleToParagraphSpace", (int) f); AppPaths.titleParagraphSpace = f; }

    public static void setBottomBlank(int n) { putInt(UserPrefs.getUSER(), "BottomBlank", n); AppPaths.bottomBlank = n;}
    public static void setRightBlank(int n) { putInt(UserPrefs.getUSER(), "RightBlank", n); AppPaths.rightBlank = n; }
    public static void setLeftBlank(int n) { putInt(UserPrefs.getUSER(), "LeftBlank", n); AppPaths.leftBlank = n; }

    public static int getLineSpace() { int value = getInt(UserPrefs.getUSER(), "LineSpace", 12); AppPaths.lineSpace = value; return value; }
    /**
     * getTextSize and loadTextSize read the same key but fall back to different defaults when none
     * is stored, 31 and 22; both overwrite AppPaths.textSize.
     */
    public static float getTextSize() { return AppPaths.textSize = getInt(UserPrefs.getUSER(), "TextSize", 31); }
    public static float loadTextSize() { return AppPaths.textSize = getInt(UserPrefs.getUSER(), "TextSize", 22); }
    public static int getRotateMode() { return getInt(UserPrefs.getUSER(), "RotateMode", 1); }

    public static int getAnimMode() { return AppPaths.defaultPageMode = getInt(UserPrefs.getUSER(), "AnimMode", 1); }
    /**
     * getTopBlank, getBottomBlank and getLeftBlank only read the value; unlike getLineSpace, they
     * leave AppPaths unchanged.
     */
    public static int getTopBlank() { return getInt(UserPrefs.getUSER(), "TopBlank", 45); }
    public static int getBottomBlank() { return getInt(UserPrefs.getUSER(), "BottomBlank", 22); }
    public static int getLeftBlank() { return getInt(UserPrefs.getUSER(), "LeftBlank", 22); }
    /**
     * setParaSpace stores an int, so the float AppPaths.paraSpace receives a whole number here.
     */
    public static int getParaSpace() { int value = getInt(UserPrefs.getUSER(), "ParaSpace", 1); AppPaths.paraSpace = value; return value; }

    public static void setCharSpace(int n) { putInt(UserPrefs.getUSER(), "CharSpace", n); AppPaths.charSpace = n; }
    public static int getCharSpace() { int value = getInt(UserPrefs.getUSER(), "CharSpace", 1); AppPaths.charSpace = value; return value; }

    public static void setDayNightMode(ReaderActivity activity, int n) {
        // For PDF or epub books the mode is neither stored nor forwarded to WebReaderActivity.
        if (!isPdfOrEpub(activity)) {
            putInt(UserPrefs.getUSER(), "DayNightMode", n);
            WebReaderActivity.setDayNightMode(n);
        }

        // Mode 0, or any PDF or epub book, restores the normal look. In PDF mode the saved
        // brightness is applied again; otherwise ReaderCallbacks applies the custom style again.
        if (n == 0 || isPdfOrEpub(activity)) {
            if (BookActionListener.pdfMode) {
                Brightness.setBrightness(
                        Brightness.getSavedLightValue(), MuPDFActivity.instance);
            } else {
                new ReaderCallbacks(activity).applyCustomStyle();
            }
        } else {
            // Any nonzero mode on other books applies the fixed night palette: full brightness in
            // PDF mode, the background bitmap recycled and cleared, and fixed background and text
            // colors.
            if (BookActionListener.pdfMode) {
                Brightness.setBrightness(1.0F, MuPDFActivity.instance);
            }
            if (AppPaths.backgroundBitmap != null) {
                AppPaths.backgroundBitmap.recycle();
                AppPaths.backgroundBitmap = null;
            }

            AppPaths.backgroundColor = -15722471;
            AppPaths.textColor = -12434110;

            AppPaths.accentColor = AppPaths.textColor;
            AppPaths.infoColor = AppPaths.textColor;
            // Keeps the text color's RGB bits and replaces its alpha byte with 0x62, giving a
            // translucent highlight of the same hue.
            AppPaths.highlightColor = AppPaths.textColor & 0xFFFFFF | 0x62000000;

            new ReaderCallbacks(activity).applyThemeColors();
            ReaderCallbacks.progressMax = 15;
        }
    }
    /**
     * Always 0 for PDF or epub books, which matches setDayNightMode never storing the mode for
     * them.
     */
    public static int getDayNightMode(ReaderActivity activity) { return isPdfOrEpub(activity) ? 0 : getInt(UserPrefs.getUSER(), "DayNightMode", 0); }
    private static boolean isPdfOrEpub(ReaderActivity activity) {
        BookFileFormat bfp = BookFileFormat.getInstance(activity);
        String fp = activity.getFilePath();
        // Epub is detected by a case-sensitive .epub path suffix and PDF by BookFileFormat; a null
        // path counts as not epub.
        boolean isEpub = (fp == null) ? false : fp.endsWith(".epub");
        return bfp.isPdf() || isEpub;
    }

    public static void setVolumeKeyFunc(int n) { putInt(UserPrefs.getUSER(), "VolumekeyFunc", n); }
    public static int getVolumeKeyFunc() { return getInt(UserPrefs.getUSER(), "VolumekeyFunc", 0); }

    public static void setClickAreaFunc(ReaderActivity activity, int n) {
        BookView br = activity.getBookView();
        putInt(UserPrefs.getUSER(), "ClickAreaFunc", n);
        // Both branches pass the same defaultPageMode and differ only in the defaultClickArea
        // flag: 0 sets it true, any other value sets it false. A null book view skips only the
        // reapply.
        if (n == 0) {
            AppPaths.defaultClickArea = true;
            if (br != null) br.setPageAnimMode(AppPaths.defaultPageMode);
        } else {
            AppPaths.defaultClickArea = false;
            if (br != null) br.setPageAnimMode(AppPaths.defaultPageMode);
        }
    }
    public static int getClickAreaFunc() { return getInt(UserPrefs.getUSER(), "ClickAreaFunc", 1); }

    public static void setLightTimerType(int n) { putInt(UserPrefs.getUSER(), "LightTimerType", n); }
    public static int getLightTimerType() { return getInt(UserPrefs.getUSER(), "LightTimerType", 1); }

    public static void putInt(String user, String key, int value) { ReadingJoyApp.sysInfo.putInt(user + key, value); }
    public static int getInt(String user, String key, int defaultValue) { return ReadingJoyApp.sysInfo.getInt(user + key, defaultValue); }

    public static void setFontSizeButtonNum(int n) { putInt(UserPrefs.getUSER(), "FontSizeButtonNum", n); }
    public static int getFontSizeButtonNum() { return getInt(UserPrefs.getUSER(), "FontSizeButtonNum", 1); }

    /**
     * Reads the NoteStyleMode key that setNoteStyleMode writes, defaulting to 2.
     */
    public static int getDefaultPageMode() { return getInt(UserPrefs.getUSER(), "NoteStyleMode", 2); }

    /**
     * Both help flags default to true until a setter stores false.
     */
    public static boolean isNeedShowLineActionHelp() { return getBoolean(UserPrefs.getUSER(), "IsNeedShowLineactionHelp", true); }
    public static boolean isNeedShowEpubHelp() { return getBoolean(UserPrefs.getUSER(), "IsNeedShowEpubHelp", true); }
}
