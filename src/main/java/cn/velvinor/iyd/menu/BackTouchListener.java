/*
 * Closes the font page and pops the fragment back stack when a touch is released and the font menu
 * reports a custom font; every touch event is consumed.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class BackTouchListener implements View.OnTouchListener
{

	BackTouchListener(FontMenuFragment fm)
	{
		this.fontMenu = fm;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			if (fontMenu.hasCustomFont())
			{
				fontMenu.closePage();
				if (fontMenu.getActivity() != null)
					fontMenu.getActivity().getSupportFragmentManager()
							.popBackStack();
			}
		return true;
	}

	final FontMenuFragment fontMenu;
}
