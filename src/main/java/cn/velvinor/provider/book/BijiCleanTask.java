package cn.velvinor.provider.book;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;

/**
 * Runnable that removes the notes file in the notes directory; noteManager is held but not used
 * in run().
 */
class BijiCleanTask implements Runnable {
	final NoteManager noteManager;

	BijiCleanTask(NoteManager noteManager) {
		this.noteManager = noteManager;
	}

	@Override
	public void run() {
            // The path is built from AppPaths.bijiDir at run time, not at construction.
            FileUtil.deleteDir(new File(AppPaths.bijiDir+"/iydbiji.iyd"));
	}
}
