/*
 * Describes a page background as either an image URL or a packed RGB color, and renders it either
 * as a CSS declaration or as a bare value through ReaderStyle.toHexColor.
 */
package cn.velvinor.webreader.reader;

public class BackgroundStyle {

    private String imageUrl;
    private int color;

    public BackgroundStyle(int color) {
        this.color = color;
    }

    public String getName() {
        // A non-null image wins over the color and is stretched to fill the element in both
        // directions.
        if (imageUrl != null) {
            return "background-image: url('" + imageUrl + "');" +
                    "background-size: 100% 100%;";
        }
        return "background-color: " + ReaderStyle.toHexColor(color);
    }

    public String getBackgroundValue() {
        if (imageUrl != null) {
            return imageUrl;
        }
        return ReaderStyle.toHexColor(color);
    }

}
