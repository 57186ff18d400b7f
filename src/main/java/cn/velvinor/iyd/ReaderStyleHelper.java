/*
 * Writes reader layout settings into ReaderPrefs, either from one of four LayoutStyle presets or
 * by rewriting the values already saved, and sets AppPaths.baseTextSize from the display when
 * built. The presets and the reset follow the same sequence of setters, deriving the title values
 * from the body font size.
 */
package cn.velvinor.iyd;

import android.util.DisplayMetrics;

import com.velvinor.readeriyd.AppPaths;
import cn.velvinor.webreader.menu.style.LayoutStyle;

public class ReaderStyleHelper {
    
    private ReaderActivity activity;
    
    public ReaderStyleHelper(ReaderActivity activity) {
        this.activity = activity;
        DisplayMetrics dMetrics = new DisplayMetrics();
        // Base text size is 12 scaled pixels; e.g. scaledDensity 3 gives 36.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
        AppPaths.baseTextSize = dMetrics.scaledDensity * 12f;
    }
    
    /**
     * 应用布局样式
     * 
     * @param layoutStyle 布局样式对象
     */
    private void applyStyle(LayoutStyle layoutStyle) {
        // A null style changes nothing.
        if (layoutStyle != null) {
            applyTextSize(layoutStyle.fontSize);
            applyLineSpacing(layoutStyle.lineGap);
            // Helper names differ from what they set: letterGap goes to char space, paragraphGap
            // to paragraph space, and the three title calls below set title line space, title
            // paragraph space and title size.
            applyParagraphSpacing(layoutStyle.letterGap);
            applyLineHeight(layoutStyle.paragraphGap);
            ReaderPrefs.setBottomBlank(layoutStyle.paddingBottom);
            ReaderPrefs.setLeftBlank(layoutStyle.paddingSide);
            // Right blank copies AppPaths.leftBlank as read after setLeftBlank, truncated to int.
            ReaderPrefs.setRightBlank((int) AppPaths.leftBlank);
            ReaderPrefs.setTopBlank(layoutStyle.paddingTop);
            // Title height is fixed at 0, and the other title values scale with the font: fontSize
            // 20 gives 6, 30 and 30.
            applyPadding(0);
            applyTopSpacing(0.3f * layoutStyle.fontSize);
            applyBottomSpacing(1.5f * layoutStyle.fontSize);
            applySideSpacing(1.5f * layoutStyle.fontSize);
        }
    }
    
    /**
     * 设置行间距
     * 
     * @param lineSpace 行间距值
     */
    private void applyLineSpacing(int lineSpace) {
        ReaderPrefs.setLineSpace(lineSpace);
    }
    
    /**
     * 设置字间距
     * 
     * @param charSpace 字间距值
     */
    private void applyParagraphSpacing(int charSpace) {
        ReaderPrefs.setCharSpace(charSpace);
    }
    
    /**
     * 设置文字大小
     * 
     * @param textSize 文字大小值
     */
    private void applyTextSize(float textSize) {
        ReaderPrefs.setTextSize(textSize);
    }
    
    /**
     * 设置段间距
     * 
     * @param paraSpace 段间距值
     */
    private void applyLineHeight(float paraSpace) {
        ReaderPrefs.setParaSpace(paraSpace);
    }
    
    /**
     * 设置标题高度
     * 
     * @param padding 标题高度值
     */
    private void applyPadding(float padding) {
        ReaderPrefs.setTitleHeight(padding);
    }
    
    /**
     * 设置标题行间距
     * 
     * @param topSpacing 标题行间距值
     */
    private void applyTopSpacing(float topSpacing) {
        ReaderPrefs.setTitleLineSpace(topSpacing);
    }
    
    /**
     * 设置标题段间距
     * 
     * @param bottomSpacing 标题段间距值
     */
    private void applyBottomSpacing(float bottomSpacing) {
        ReaderPrefs.setTitleParagraphSpace(bottomSpacing);
    }
    
    /**
     * 设置标题文字大小
     * 
     * @param sideSpacing 标题文字大小值
     */
    private void applySideSpacing(float sideSpacing) {
        ReaderPrefs.setTitleSize(sideSpacing);
    }
    
    /**
     * 获取样式对应的文字大小
     * 
     * @param styleIndex 样式索引
     * @return 文字大小值
     */
    public float getStyleTextSize(int styleIndex) {
        // Indexes 0 to 3 map to the four presets' font sizes; any other index returns the saved
        // text size.
        switch (styleIndex) {
            case 0:
                return LayoutStyle.getReaderSmallStyle(activity).fontSize;
            case 1:
                return LayoutStyle.getReaderMediumStyle(activity).fontSize;
            case 2:
                return LayoutStyle.getReaderLargeStyle(activity).fontSize;
            case 3:
                return LayoutStyle.getReaderXLargeStyle(activity).fontSize;
            default:
                return ReaderPrefs.getTextSize();
        }
    }
    
    /**
     * 应用第一个布局样式
     */
    public void applyFirstPreset() {
        applyStyle(LayoutStyle.getReaderSmallStyle(activity));
    }
    
    /**
     * 应用第二个布局样式
     */
    public void applySecondPreset() {
        applyStyle(LayoutStyle.getReaderMediumStyle(activity));
    }
    
    /**
     * 应用第三个布局样式
     */
    public void applyThirdPreset() {
        applyStyle(LayoutStyle.getReaderLargeStyle(activity));
    }
    
    /**
     * 应用第四个布局样式
     */
    public void applyFourthPreset() {
        applyStyle(LayoutStyle.getReaderXLargeStyle(activity));
    }
    
    /**
     * 按已保存的设置重新应用布局
     */
    public void resetToDefaults() {
        // Reads each saved value and writes it back through the same sequence as applyStyle, so
        // the title values are recomputed from the saved text size, e.g. 18 gives 5.4, 27 and 27.
        applyTextSize(ReaderPrefs.getTextSize());
        applyLineSpacing(ReaderPrefs.getLineSpace());
        applyParagraphSpacing(ReaderPrefs.getCharSpace());
        applyLineHeight(ReaderPrefs.getParaSpace());
        ReaderPrefs.setBottomBlank(ReaderPrefs.getBottomBlank());
        ReaderPrefs.setLeftBlank(ReaderPrefs.getLeftBlank());
        ReaderPrefs.setRightBlank((int) AppPaths.leftBlank);
        ReaderPrefs.setTopBlank(ReaderPrefs.getTopBlank());
        applyPadding(0);
        applyTopSpacing(ReaderPrefs.getTextSize() * 0.3f);
        applyBottomSpacing(ReaderPrefs.getTextSize() * 1.5f);
        applySideSpacing(ReaderPrefs.getTextSize() * 1.5f);
    }
}
