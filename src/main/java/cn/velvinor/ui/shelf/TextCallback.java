/*
 * Callback that receives a chosen text string through onTextChosen.
 */
package cn.velvinor.ui.shelf;

public abstract interface TextCallback {
	public void onTextChosen(String variety);
}
