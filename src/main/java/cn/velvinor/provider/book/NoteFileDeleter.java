/*
 * Background task that deletes one fixed file under the notes directory; updateRemark in
 * NoteManager2 starts it on a new thread after a remark changes.
 */
package cn.velvinor.provider.book;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;

class NoteFileDeleter implements Runnable {
	final NoteManager2 mNoteManager2;

	NoteFileDeleter(NoteManager2 noteManager) {
		mNoteManager2 = noteManager;
	}

	@Override
	public void run() {
		// Deletes one fixed file in the notes directory.
		FileUtil.deleteDir(new File(AppPaths.bijiDir+"/iydbiji.iyd"));
	}
}
