package cn.velvinor.webreader.menu;

import java.io.File;
import java.util.ArrayList;

import cn.velvinor.service.util.FileUtils;

/**
 * Zips the reader log for fileName together with the system log into a fixed archive path on
 * external storage.
 */
class ErrorLogZipThread extends Thread {
	final FontSettingsDialog dialog;
	final String fileName;

	ErrorLogZipThread(FontSettingsDialog fontsettingsdialog,
			String s) {
		dialog = fontsettingsdialog;
		fileName = s;
	}

	@Override
	public void run() {
		ArrayList arraylist = new ArrayList();
		try {
			File errorDir = new File((new StringBuilder(
					"/sdcard/Readingjoy2/.erroInfo/")).toString());
			if (!errorDir.exists()) {
				// mkdir creates only the last folder, so this fails if the parent folder is
				// missing; the failure then surfaces in the catch below.
				errorDir.mkdir();
			}
			File zipFile = new File(
					"/sdcard/Readingjoy2/.erroInfo/Erro_Info.zip");
			if (!zipFile.exists()) {
				zipFile.createNewFile();
			}
			arraylist.add(new File(dialog
					.saveInfoToFile(fileName)));
			arraylist.add(new File(dialog.getSystemLogPath()));
			FileUtils.zipFiles(arraylist, zipFile);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
