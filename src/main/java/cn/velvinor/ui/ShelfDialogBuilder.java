package cn.velvinor.ui;

/**
 * Data holder for a dialog: its texts and the callback handling its actions.
 */
public class ShelfDialogBuilder {
    /**
     * Fields are package-private so classes in this package read them directly; nothing is checked
     * for null.
     */
    String title;

    String message;

    String hint;

    String tag;

    ShelfDialogCallbackBase callback;

    /**
     * Stores every argument as given, including null.
     */
    public ShelfDialogBuilder(String title, String message, String hint,
            String tag, ShelfDialogCallbackBase callback) {
        this.title = title;
        this.message = message;
        this.hint = hint;
        this.tag = tag;
        this.callback = callback;
    }
}
