/*
 * Applies a new font size only when the user releases the seek bar.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class FontSizeSeekListener implements
		android.widget.SeekBar.OnSeekBarChangeListener
{

	FontSizeSeekListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser)
	{
	}
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Progress is offset by 10, so progress 0 gives size 10 and progress 14 gives size 24; the
		// menu is then marked loaded and refreshed.
		float currentValue = seekBar.getProgress() + 10;
		fontMenu.setTextSize(currentValue);
		fontMenu.applyTextSize(currentValue);
		fontMenu.loaded = true;
		fontMenu.refresh();
	}

	final FontMenuFragment fontMenu;
}
