/*
 * Callback contract with four methods: selection mode, selector title, current path and dismissal.
 */
package cn.velvinor.scan;

public interface FileDialogCallback
{
	public boolean isSelectionMode();

	public String getSelectorTitle();

	public String getCurrentPath();

	public void onDismissed();
}
