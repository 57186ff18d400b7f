/*
 * On confirm, turns the checked indices into a '#'-terminated module string, persists it under
 * "logmodule" and applies it to Logger2.
 */
package cn.velvinor.service.log;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import java.util.ArrayList;

class ModuleConfirmListener implements OnClickListener {
	private final ArrayList selected;

	private final String[] moduleNames;

	final Logger2 logger;

	ModuleConfirmListener(Logger2 logger2, ArrayList modulesSelected,
			String[] modules) {
		this.logger = logger2;
		this.selected = modulesSelected;
		this.moduleNames = modules;
	}

	public void onClick(DialogInterface dialog, int id) {
		// With nothing checked, the switches and saved setting stay as they were.
		if (selected == null || selected.size() <= 0)
			return;

		String enabledModules = "";
		// Names follow check order: checking rows 2 then 0 gives "[NETMGR]#[COMMON]#".
		for (int i = 0; i < selected.size(); i++) {
			int handleId = ((Integer) selected.get(i)).intValue();
			enabledModules += moduleNames[handleId] + "#";
		}
		
		//存入持久设置
		logger.saveSetting("logmodule", enabledModules);
		
		Logger2.setEnabledModules(enabledModules);
	}
}
