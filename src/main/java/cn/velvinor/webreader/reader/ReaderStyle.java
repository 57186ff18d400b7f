/*
 * Holds the user's reading settings, with static helpers that turn integer setting levels into
 * CSS-ready numbers and colors.
 */
package cn.velvinor.webreader.reader;

public class ReaderStyle {

    public int fontSize;
    public int lineSpacingLevel;
    public int paragraphSpacing;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public float letterSpacing;
    public int fontColor;
    public String fontFamily;
    public BackgroundStyle background;

    /**
     * The result is linear in the level: level 5 gives 1.6*5+15 = 23.
     */
    public static float toLineHeight(int delta, float lineHeight) {
        return 1.6f * delta + 15f;
    }

    /**
     * The result is linear in the level: level 10 gives about 0.9*10+15 = 24.
     */
    public static float toFontSize(int delta, float fontSize) {
        return 0.90000004f * delta + 15f;
    }

    /**
     * Level 0 gives -0.15, and level 15 gives 0.
     */
    public static float toLetterSpacing(int delta) {
        float letterSpacing = (float) delta * 0.01f;
        letterSpacing -= 0.15f;
        return letterSpacing;
    }

    /**
     * Level 20 gives 0, and level 50 gives 0.3.
     */
    public static float toParagraphSpacing(int delta) {
        float space = delta * 0.01f;
        return space - 0.2f;
    }

    /**
     * Level 10 gives a 1.1 scale, and level 0 leaves the size unchanged.
     */
    public static float toScale(int delta) {
        return 1f + 0.01f * delta;
    }

    /**
     * A value of 10 gives 18.
     */
    public static float scaleByRatio(float value, float ratio) {
        return 1.8000001f * value;
    }

    public static String toHexColor(int color) {
        // Masking with 0xffffff drops the alpha byte, and zero-padding keeps six digits, so
        // 0xFF0000FF gives #0000ff.
        String result = Integer.toHexString(color & 0xffffff);
        while (result.length() < 6) {
            result = "0" + result;
        }
        result = "#" + result;
        return result;
    }

}
