/*
 * Toggles the font-size settings panel when the fifth tab is clicked, recording button 5 in reader
 * preferences first.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.iyd.ReaderPrefs;

class FifthTabClickListener implements View.OnClickListener
{

	FifthTabClickListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onClick(View v)
	{
		ReaderPrefs.setFontSizeButtonNum(5);
		// Opening hides the first four tab buttons and calls restoreState before the label and
		// seek bar read currentValue and savedProgress, so they show the restored values.
		if (fontMenu.settingsLayout.getVisibility() == View.GONE)
		{
			fontMenu.settingsLayout.setVisibility(View.VISIBLE);
			fontMenu.firstTabButton.setVisibility(View.GONE);
			fontMenu.secondTabButton.setVisibility(View.GONE);
			fontMenu.thirdTabButton.setVisibility(View.GONE);
			fontMenu.fourthTabButton.setVisibility(View.GONE);
			fontMenu.restoreState();
			fontMenu.sizeLabel.setText(String.valueOf(fontMenu.currentValue));
			fontMenu.sizeSeekBar.setProgress(fontMenu.savedProgress);
		}
		else
		{
			// Closing makes only the first three tab buttons visible again, and the selection is
			// refreshed only once a size has been applied.
			fontMenu.settingsLayout.setVisibility(View.GONE);
			fontMenu.firstTabButton.setVisibility(View.VISIBLE);
			fontMenu.secondTabButton.setVisibility(View.VISIBLE);
			fontMenu.thirdTabButton.setVisibility(View.VISIBLE);
			if (fontMenu.loaded)
			{
				fontMenu.updateSelection(5);
			}
		}
	}

	final FontMenuFragment fontMenu;
}
