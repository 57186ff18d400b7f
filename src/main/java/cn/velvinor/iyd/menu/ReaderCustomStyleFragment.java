/*
 * Builds the custom reading-style page. It inflates the layout, takes a snapshot of the current
 * AppPaths colours and background, and wires the background-image button, the save button, the
 * soften bar with its reset button, and a touch handler that can close the page. Settings live in
 * the "customstyle" SharedPreferences, and per-style keys carry the static styleIndex as a suffix,
 * so the listener classes read and write the same keys and static fields. onCreateView has to run
 * first, because initStyle and refreshStyleButtons look up widgets in the inflated view.
 */
package cn.velvinor.iyd.menu;

import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.ui.XSeekBar;
import cn.velvinor.user.BitmapSampler;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

public class ReaderCustomStyleFragment extends BaseFragment {
    /**
     * Picture-background path last read by refreshStyleButtons; it is null when sysInfo holds none
     * for the current style.
     */
    public static String picBgPath = null;
    /**
     * Suffix for per-style preference keys, shared by every instance; onCreateView sets it to 0
     * through initStyle, giving keys such as "isPicBg0".
     */
    public static int styleIndex = 0;
    /**
     * Set to styleIndex by the save listener each time a style is saved.
     */
    public static int savedStyleIndex;
    public static String customBgDir = BookManager.coverBgDir;
    /**
     * Five fixed file paths in the cover background directory, numbered 0 to 4.
     */
    public static String customBgPath0 = customBgDir + "custom_bg_reader_0.png";
    public static String customBgPath1 = customBgDir + "custom_bg_reader_1.png";
    public static String customBgPath2 = customBgDir + "custom_bg_reader_2.png";
    public static String customBgPath3 = customBgDir + "custom_bg_reader_3.png";
    public static String customBgPath4 = customBgDir + "custom_bg_reader_4.png";

    private ReaderActivity readerActivity;
    private View view;
    TxtColorPickerView colorPicker;

    /**
     * Soften percent read when the page opened; the reset listener restores this value, not the
     * stored default of 50.
     */
    static int defaultSoften = 0;
    boolean isPicBg;
    int buttonSelectedIndex;
    BookView bookView;
    /**
     * These five fields snapshot the AppPaths globals in initStyle, and the save listener writes
     * them back.
     */
    Bitmap savedBgColor;
    int savedBgColorAlt;
    int savedTextColor;
    int savedBgIndex;
    int savedBgStyle;

    private void initStyle(int index) {
        // Captured before initSoftenBar runs, so a reset returns the bar to the value the page
        // opened with.
        defaultSoften = loadSoften();
        styleIndex = index;
        ImageButton imageSelect = (ImageButton) view.findViewById(R.id.menu_style_bg);
        imageSelect.setOnClickListener(new PickImageClickListener(this));

        Button saveStyleBtn = (Button) view.findViewById(R.id.menu_style_save);
        saveStyleBtn.setOnClickListener(new SaveStyleClickListener(this));

        // Also calls refreshStyleButtons, so the view must already be inflated.
        initSoftenBar();

        savedBgColor = AppPaths.bgBitmap;
        savedBgColorAlt = AppPaths.bgColor;
        savedTextColor = AppPaths.textColor;
        savedBgIndex = AppPaths.bgIndex;
        savedBgStyle = AppPaths.bgStyle;

        SharedPreferences sp = getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        // Defaults to BookManager.headerLineCount when nothing has been saved; the save listener
        // stores it back.
        buttonSelectedIndex = sp.getInt("buttonSelectedIndex", BookManager.headerLineCount);
        isPicBg = sp.getBoolean("isPicBg" + styleIndex, false);
    }

    final void saveSoften(int percent) {
        SharedPreferences.Editor edit = getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
        edit.putInt("softenPercent", percent);
        // commit writes synchronously, so the value is stored before the caller goes on to
        // refreshSoftenState.
        edit.commit();
    }

    private void initSoftenBar() {
        Button softenResetBtn = (Button) view.findViewById(R.id.menu_soften_rest);
        XSeekBar bar = (XSeekBar) view.findViewById(R.id.menu_soften_bar);
        bar.setMax(100);
        // The bar is set to 0 first and then to the stored value; the reset button stays disabled
        // until a drag ends.
        bar.setProgress(0);
        softenResetBtn.setEnabled(false);
        bar.setProgress(loadSoften());

        bar.setOnSeekBarChangeListener(new SoftenSeekBarListener(this, bar, softenResetBtn));
        softenResetBtn.setOnClickListener(new SoftenResetClickListener(this, bar, softenResetBtn));
        refreshStyleButtons();
    }

    final void refreshSoftenState() {
        if (!getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE).getBoolean("isPicBg" + styleIndex, false)) {
        }
    }

    private int loadSoften() {
        SharedPreferences sp = getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        // Returns 50 when no soften value has ever been saved.
        return sp.getInt("softenPercent", 50);
    }

    /**
     * True only when the host activity holds a fragment tagged "TxtReaderCustomBg"; false when
     * there is no host.
     */
    public boolean isCustomBgSet() {
        if (getHostActivity() == null) return false;
        if (getHostActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderCustomBg") != null) return true;
        return false;
    }

    public void refreshStyleButtons() {
        SharedPreferences sp = getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        // Read fresh from preferences rather than taken from the field, so it reflects the last
        // commit.
        int idx = sp.getInt("buttonSelectedIndex", BookManager.headerLineCount);

        ImageButton imb = (ImageButton) view.findViewById(R.id.menu_style_bg);
        Button btn = (Button) view.findViewById(R.id.menu_style_txt_color);
        Button btn2 = (Button) view.findViewById(R.id.menu_style_bg_second);

        boolean isPicbgMode = sp.getBoolean("isPicBg" + styleIndex, false);

        if (isPicbgMode) {
            // For styleIndex 0 the key is "ReaderStyleBgPicbgPicPath0".
            picBgPath = ReadingJoyApp.sysInfo.getString("ReaderStyleBgPicbgPicPath" + styleIndex, null);
            // The decode limit is the square of 28 dp in pixels: at density 2.0 that is 56 × 56 =
            // 3136.
            imb.setBackgroundDrawable(new BitmapDrawable(imb.getResources(), BitmapSampler.decodeSampledBitmap(picBgPath, -1, dpToPx(28) * dpToPx(28))));
        } else {
            imb.setBackgroundResource(R.drawable.custom_style_button_bg);
        }

        // Shows the current global text colour, which the save listener may just have restored.
        btn.setBackgroundColor(AppPaths.textColor);

        if (idx == 0 && idx == 1 && idx == 2 && idx == 3 && idx == 4) {
            btn2.setBackgroundColor(0);
            btn2.setText("图片");
        } else {
            btn2.setBackgroundColor(AppPaths.bgColor);
            btn2.setText("");
        }
    }

    /**
     * The picker is started on the host activity, so its request code 22 result arrives at that
     * activity. Any exception, such as no app handling the pick intent, is ignored.
     */
    public void pickImage() {
        try {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getHostActivity().startActivityForResult(intent, 22);
        } catch (Exception e) {
        }
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 28 dp at density 1.5 gives 42.5 → 42.
        return (int) (dp * this.readerActivity.getResources().getDisplayMetrics().density + 0.5F);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readerActivity = (ReaderActivity) getHostActivity();
        // The book view comes from the host activity and is what the save listener redraws.
        bookView = readerActivity.getBookView();
        // With no host activity no view is built and null is returned.
        if (getHostActivity() == null) return null;

        this.view = getHostActivity().getLayoutInflater().inflate(R.layout.reader_custom_style, null);
        colorPicker = (TxtColorPickerView) this.view.findViewById(R.id.menu_style_txt_color_layout);
        readerActivity.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
        // Always starts with style 0, so the per-style keys use suffix 0.
        initStyle(0);

        // Touches on the page's root view go to StyleTouchListener, which may close the page.
        this.view.setOnTouchListener(new StyleTouchListener(this));
        return this.view;
    }
}
