/*
 * Runnable started on a new thread after a note is deleted; it writes the notes cache file
 * "iydbiji.iyd" in bijiDir.
 */
package com.velvinor.readeriyd;

import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;

class SaveNotesTask  implements Runnable {

	final BookView view;

	SaveNotesTask(BookView view) {
		this.view = view;
	}

	@Override
	public void run() {
				FileUtil.writeNoteCache(AppPaths.bijiDir + "/iydbiji.iyd", view);
	}
}
