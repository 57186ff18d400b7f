/*
 * Tracks which dialog rows are checked by adding or removing their index in the list shared with
 * ModuleConfirmListener.
 */
package cn.velvinor.service.log;

import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;

import java.util.ArrayList;

class ModuleChoiceListener implements OnMultiChoiceClickListener {

	private final ArrayList selected;

	final Logger2 logger;

	ModuleChoiceListener(Logger2 logger2, ArrayList modulesSelected) {
		this.logger = logger2;
		selected = modulesSelected;
	}

	public void onClick(DialogInterface dialog, int selectedIndex,
			boolean isSelected) {
		// Integer.valueOf makes remove match the value rather than a position.
		if (isSelected)
			selected.add(Integer.valueOf(selectedIndex));
		else
			selected.remove(Integer.valueOf(selectedIndex));
	}

}
