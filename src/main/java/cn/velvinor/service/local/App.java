package cn.velvinor.service.local;

import android.content.Context;

import java.io.File;

/**
 * Local book records: a book stands on this device when its directory is there.
 */
public class App {
	private final Context context;
	private final int mode;

	public App(Context context, int mode) {
		this.context = context;
		this.mode = mode;
	}

	/** Whether the book directory exists; with withContent it must also hold files. */
	public boolean hasLocalRecord(String bookDir, boolean withContent) {
		File dir = new File(bookDir);
		if (!dir.isDirectory())
			return false;
		if (!withContent)
			return true;
		String[] names = dir.list();
		return names != null && names.length > 0;
	}
}
