package cn.velvinor.webreader.menu;

import java.io.File;
import java.util.ArrayList;

import cn.velvinor.service.util.FileUtils;

/**
 * Zips the reader log for fileName together with the system log into the fixed archive path on
 * external storage that FontSettingsDialog.uploadReport sends, then runs upload.
 */
class ErrorLogZipThread extends Thread {
	final FontSettingsDialog dialog;
	final String fileName;
	final Runnable upload;

	ErrorLogZipThread(FontSettingsDialog fontsettingsdialog,
			String s, Runnable upload) {
		dialog = fontsettingsdialog;
		fileName = s;
		this.upload = upload;
	}

	@Override
	public void run() {
		ArrayList arraylist = new ArrayList();
		try {
			File errorDir = new File((new StringBuilder(
					"/sdcard/BookHome2/.erroInfo/")).toString());
			if (!errorDir.exists()) {
				errorDir.mkdirs();
			}
			File zipFile = new File(
					"/sdcard/BookHome2/.erroInfo/Erro_Info.zip");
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
		upload.run();
	}
}
