/*
 * Supplies static small, medium, large and extra-large layout presets, each a font size plus line,
 * paragraph and letter gaps and page paddings. initStyles fills them from a style file: one named
 * after the device manufacturer and model if it exists, otherwise the numbered file nearest the
 * screen's shorter side. The bundled assets are copied out first when the style folder is empty.
 * ReaderActivity callers use the "_old.txt" set and all others ".txt". The getters rerun
 * initStyles whenever mContext is the other kind, so the shared presets follow the latest kind of
 * caller.
 */
package cn.velvinor.webreader.menu.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LayoutStyle {
	public static Context mContext;
	private static LayoutStyle styleLarge;
	private static LayoutStyle styleMedium;
	private static LayoutStyle styleSmall;
	private static LayoutStyle styleXLarge;
	public int letterGap;
	public int lineGap;
	public int paddingBottom;
	public int paddingSide;
	public int paddingTop;
	public int paragraphGap;
	private static int screenMinSize; // 屏幕宽高中的较小值

	public float fontSize;

	/**
	 * Density-based defaults: fontSize is 18 times the display's scaledDensity times the preset
	 * factor, and each gap is a fixed fraction of it, truncated to int. With scaledDensity 2 and
	 * factor 1 this gives fontSize 36, lineGap 7, paragraphGap 54, top and bottom padding 64 and
	 * paddingSide 28. mContext must already be set.
	 */
	private LayoutStyle(float scale) {
		this.fontSize = toScaledPixels(18.0f) * scale; // 字号
		this.lineGap = (int) (this.fontSize * 0.2f); // 行间距
		this.paragraphGap = (int) (this.fontSize * 1.5f); // 段间距
		this.letterGap = 0; // 字间距
		this.paddingTop = (int) (this.fontSize * 1.8f); // 上间距
		this.paddingBottom = (int) (this.fontSize * 1.8f); // 下间距
		this.paddingSide = (int) (this.fontSize * 0.8f); // 左右间距
	}

	private float toScaledPixels(float p) {
		DisplayMetrics metrics = new DisplayMetrics();
		((IydBaseActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.scaledDensity * p;
	}

	/**
	 * Each preset takes seven lines of a style file in this fixed order. Surrounding whitespace,
	 * including a trailing carriage return, is trimmed before parsing.
	 */
	private static void parseFields(LayoutStyle s, String[] fields) {
		s.fontSize = Float.parseFloat(fields[0].trim());
		s.lineGap = Integer.parseInt(fields[1].trim());
		s.paragraphGap = Integer.parseInt(fields[2].trim());
		s.letterGap = Integer.parseInt(fields[3].trim());
		s.paddingTop = Integer.parseInt(fields[4].trim());
		s.paddingBottom = Integer.parseInt(fields[5].trim());
		s.paddingSide = Integer.parseInt(fields[6].trim());
	}

	/**
	 * File names are appended directly to dstPath, so it must end with a separator. Any exception
	 * stops the remaining copies and is only printed.
	 */
	private static void copyAssetDir(String srcPath, String dstPath) {
		AssetManager assets = ((IydBaseActivity) mContext).getAssets();
		try {
			String[] fileNames = assets.list(srcPath);
			for (int i = 0; i < fileNames.length; i++) {
				InputStream is = assets.open(srcPath + File.separatorChar + fileNames[i]);
				FileUtils.writeToFile(is, dstPath + fileNames[i], false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initStyles(Context context) {
		try {
			mContext = context;
			String brand = android.os.Build.MANUFACTURER; // 品牌
			String name = android.os.Build.MODEL; // 机型
			File f = new File(getBasePath() + "config/style" + File.separatorChar + brand + "_" + name + getFileSuffix());

			if (f.exists()) {
				loadFromFile(f);
				return;
			}

			// 取屏幕宽高中的较小值
			DisplayMetrics metrics = new DisplayMetrics();
			((IydBaseActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);

			File styleDir = new File(getBasePath() + "config/style" + File.separatorChar);

			// 如果不存在拷贝出来
			boolean bExists = styleDir.exists();
			// The folder counts as missing when it does not exist, cannot be listed or is empty,
			// and only then are the assets copied.
			if (!bExists) {
				bExists = false;
			} else if (styleDir.list() == null) {
				bExists = false;
			} else if (styleDir.list().length == 0) {
				bExists = false;
			}
			if (!bExists) {
				// 从assets拷贝样式到应用目录
				copyAssetDir("config/style", getBasePath() + "config/style" + File.separatorChar);
			}

			File[] styleDirs = styleDir.listFiles();
			List<Integer> styleSizes = new ArrayList<Integer>();

			for (File sd : styleDirs) {
				String sizeName = sd.getName().trim().toLowerCase();

				// Keeps only the caller's file set. The part before the suffix must be an integer,
				// e.g. "1080.txt" gives 1080. A name that fails to parse throws, which ends the
				// loading through the catch.
				if (context instanceof ReaderActivity
				// 判断是否是旧尺寸样式
						? sizeName.endsWith("_old.txt") : sizeName.endsWith(".txt") && !sizeName.endsWith("_old.txt")) {
					styleSizes.add(Integer.parseInt(sizeName.substring(0, sizeName.length() - getFileSuffix().length())));
				}
			}

			Collections.sort(styleSizes); // 升序排序

			Integer[] sizes = styleSizes.toArray(new Integer[styleSizes.size()]);
			int argIndex = 0;
			// 寻找最接近尺寸
			for (int i = 0; i < sizes.length - 1; i++) {

				// Walks adjacent pairs of the ascending sizes against screenMinSize. For a screen
				// of 800 and sizes 720 and 1080, the pair straddles the screen and 720 is nearer
				// (80 against 280), so index 0 is kept. If all sizes are below the screen the
				// largest wins, and if all are above, index 0 stays.
				int small = screenMinSize - sizes[i];
				int big = screenMinSize - sizes[i + 1];

				if (small > 0 && big > 0) {
					// 两个都比屏幕窄，选较大
					argIndex = i + 1;
				} else if (small < 0 && big < 0) {
					// 两个都比屏幕宽，保持已选
				} else if (small == 0 || big == 0) {
					// 与屏幕尺寸相等
				} else {
					// 1个比屏窄，1个比屏幕宽, 选较接近
					if (Math.abs(small) < Math.abs(big)) {
						argIndex = i;
					} else {
						argIndex = i + 1;
					}
				}

				// An exact match with a pair's upper size selects it, e.g. screen 1080 with sizes
				// 720 and 1080 picks 1080.
				if (big == 0) {
					argIndex = i + 1;
				}
			}

			// 取最接近的
			File referStyleFile = new File(getBasePath() + "config/style" + File.separatorChar + sizes[argIndex] + getFileSuffix());
			// With no matching files the array is empty and sizes[0] throws. The catch then lets
			// the fallback below build defaults.
			loadFromFile(referStyleFile);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Used when no file set the three main presets: density defaults at factors 0.5, 1, 2 and
		// 3.
		if (styleSmall == null || styleMedium == null || styleLarge == null) {
			styleSmall = new LayoutStyle(0.5f);
			styleMedium = new LayoutStyle(1.0f);
			styleLarge = new LayoutStyle(2.0f);
			styleXLarge = new LayoutStyle(3.0f);
		}
	}

	private static String getBasePath() {
		return BookManager.getEpubDir();
	}

	/**
	 * Behaves like Arrays.copyOfRange: slots past the end of original stay null. The result keeps
	 * original's component type, so the caller's cast to String[] succeeds.
	 */
	private static Object[] copyOfRange(Object[] original, int from, int to) {
		int newLength = to - from;
		if (newLength < 0) {
			throw new IllegalArgumentException();
		}
		int oLength = original.length;

		if (from < 0 || from > oLength) {
			throw new ArrayIndexOutOfBoundsException();
		}

		int copyLength = Math.min(newLength, oLength - from);
		Object[] result = (Object[]) Array.newInstance(original.getClass().getComponentType(), newLength);
		System.arraycopy(original, from, result, 0, copyLength);
		return result;
	}

	public static LayoutStyle getWebSmallStyle(WebReaderActivity webReaderActivity) {

		// Reloads when nothing is loaded yet or the last load was for the other kind of context,
		// since the two kinds use different files.
		if (styleSmall == null || !(mContext instanceof WebReaderActivity)) {
			initStyles(webReaderActivity);
		}
		return styleSmall;
	}

	public static LayoutStyle getWebMediumStyle(WebReaderActivity webReaderActivity) {

		if (styleMedium == null || !(mContext instanceof WebReaderActivity)) {
			initStyles(webReaderActivity);
		}
		return styleMedium;
	}

	public static LayoutStyle getWebLargeStyle(WebReaderActivity webReaderActivity) {

		if (styleLarge == null || !(mContext instanceof WebReaderActivity)) {
			initStyles(webReaderActivity);
		}
		return styleLarge;
	}

	/**
	 * 从文件加载
	 */
	private static void loadFromFile(File f) throws UnsupportedEncodingException {
		String c = new String(FileUtils.readBytes(f), "utf-8");
		// The three presets need 21 lines. split drops trailing empty strings, so a final newline
		// does not change the count.
		String[] fieldArray = c.split("\n");

		styleSmall = new LayoutStyle(0.5f);
		styleMedium = new LayoutStyle(1.0f);
		styleLarge = new LayoutStyle(2.0f);

		parseFields(styleSmall, (String[]) copyOfRange(fieldArray, 0, 7));

		parseFields(styleMedium, (String[]) copyOfRange(fieldArray, 7, 14));

		parseFields(styleLarge, (String[]) copyOfRange(fieldArray, 14, 21));

		// Exactly 28 lines adds a separate extra-large preset; any other count makes styleXLarge
		// the same object as styleLarge.
		if (fieldArray.length == 28) {
			styleXLarge = new LayoutStyle(3.0f);
			parseFields(styleXLarge, (String[]) copyOfRange(fieldArray, 21, 28));
		} else {
			styleXLarge = styleLarge;
		}
	}

	public static LayoutStyle getReaderSmallStyle(ReaderActivity readerActivity) {
		if (styleSmall == null || !(mContext instanceof ReaderActivity)) {
			initStyles(readerActivity);
		}
		return styleSmall;
	}

	public static LayoutStyle getReaderMediumStyle(ReaderActivity readerActivity) {
		if (styleMedium == null || !(mContext instanceof ReaderActivity)) {
			initStyles(readerActivity);
		}
		return styleMedium;
	}

	public static LayoutStyle getReaderLargeStyle(ReaderActivity readerActivity) {
		if (styleLarge == null || !(mContext instanceof ReaderActivity)) {
			initStyles(readerActivity);
		}
		return styleLarge;
	}

	private static String getFileSuffix() {
		String suffix;
		suffix = mContext instanceof ReaderActivity ? "_old.txt" : ".txt";
		return suffix;
	}

	public static LayoutStyle getReaderXLargeStyle(ReaderActivity readerActivity) {
		if (styleXLarge == null || !(mContext instanceof ReaderActivity)) {
			initStyles(readerActivity);
		}
		return styleXLarge;
	}
}
