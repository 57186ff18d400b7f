/*
 * Selects style 1 on the font menu when the second tab button is clicked.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener
{

	SecondTabClickListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onClick(View v)
	{
		fontMenu.selectStyle(1);
	}

	final FontMenuFragment fontMenu;
}
