/*
 * Calls the page script's setStyle with a property name, a value, and a color index converted to
 * hex by ReaderStyle. Each argument goes inside single quotes as given, and nothing runs while no
 * selection web view exists.
 */
package cn.velvinor.webreader.reader;

class StyleSetter implements Runnable {

    final ReaderView readerView;
    private final String name;
    private final String value;
    private final int colorIndex;

    StyleSetter(ReaderView readerView, String name, String value, int colorIndex) {
        this.readerView = readerView;
        this.name = name;
        this.value = value;
        this.colorIndex = colorIndex;
    }

    @Override
    public void run() {
        if (readerView.selectionWebView != null) {
            readerView.selectionWebView.loadUrl("javascript:setStyle('" + name + "','" + value + "','"
                    + ReaderStyle.toHexColor(colorIndex) + "')");
        }
    }
}
