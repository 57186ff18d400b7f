/*
 * Callback that receives the letter, "#" or A to Z, picked on BladeView.
 */
package cn.velvinor.contactview;

public abstract interface LetterChangeListener {

	public abstract void onLetterChanged(String letter);
	
}
