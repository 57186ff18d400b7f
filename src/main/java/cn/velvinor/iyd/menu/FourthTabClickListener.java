/*
 * Selects style 3 on the font menu when the fourth tab button is clicked.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class FourthTabClickListener implements View.OnClickListener
{

	FourthTabClickListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onClick(View v)
	{
		fontMenu.selectStyle(3);
	}

	final FontMenuFragment fontMenu;
}
