package cn.velvinor.ui;

import android.content.Context;

/**
 * Callback interface with a primary and a secondary action.
 */
public interface ShelfDialogCallbackBase {
    /**
     * Called for the primary action.
     * @param dialog the calling Context
     */
    void onPrimaryAction(Context dialog);

    /**
     * Called for the secondary action.
     * @param dialog the calling Context
     */
    void onSecondaryAction(Context dialog);
}
