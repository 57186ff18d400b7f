/*
 * Receives the cursor's row count each time FileCursorAdapter inflates a row.
 */
package cn.velvinor.scan;

public interface ScanCountListener {
    public abstract void onScanCountChanged(int count);
}
