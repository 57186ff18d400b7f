/*
 * Selects style 0 on the font menu when the first tab button is clicked.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener
{

	FirstTabClickListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onClick(View v)
	{
		fontMenu.selectStyle(0);
	}

	final FontMenuFragment fontMenu;
}
