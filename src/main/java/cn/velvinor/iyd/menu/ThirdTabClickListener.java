/*
 * Selects style 2 on the font menu when the third tab button is clicked.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener
{

	ThirdTabClickListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public void onClick(View v)
	{
		fontMenu.selectStyle(2);
	}

	final FontMenuFragment fontMenu;
}
