package cn.velvinor.ui.softwaresetting;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {
	/**
	 * Shared by every call and every recursion level; each entry point resets it first.
	 */
	private static boolean flag = false;

	public static boolean deleteFile(String filePath) {
		flag = false;
		File file = new File(filePath);
		if (file.isFile() && file.exists()) {
			// The result says whether the path was an existing file, not what delete() returned.
			file.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * Delete folder or file
	 * 
	 * @param dirPath
	 *            File path which want to delete.
	 * @return
	 */
	public static boolean deletePath(String dirPath) {
		flag = false;
		File dir = new File(dirPath);
		// dir doesn't exists then return false
		if (!dir.exists()) {
			return flag;
		}
		// Check is a file or not
		if (dir.isFile()) {
			return deleteFile(dirPath);
		} else {
			return deleteDirectory(dirPath);
		}
	}

	/**
	 * Delete directory and inner file or director.
	 * 
	 * 
	 * @param dirPath
	 *            Path which want to delete.
	 * @return Delete success or not.
	 */
	public static boolean deleteDirectory(String dirPath) {
		// If dirPath did't end with file separator then add.
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dirFile = new File(dirPath);
		// dir not exists or not a directory the return false.
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		flag = true;
		// Delete all files in directory
		File[] files = dirFile.listFiles();
		for ( int i = 0; i < files.length; i++ ) {
			// Delete inner file.
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					// Stops at the first child that fails, leaving the remaining children and this
					// directory in place.
					break;
				}
			}
			// Delete inner directory.
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}
		// The directory itself is removed only after every child is gone, since delete() cannot
		// remove a non-empty directory.
		if (!flag) {
			return flag;
		}
		// Delete current dir.
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Get a directory file size.
	 */
	public static long getDirectorySize(File f) {
		// Sums file lengths recursively. Returns 0 for a missing path or a plain file.
		long size = 0;
		if (f.exists() && f.isDirectory()) {
			File file[] = f.listFiles();
			for ( int i = 0; i < file.length; i++ ) {
				if (file[i].isDirectory()) {
					size += getDirectorySize(file[i]);
				} else {
					size += file[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * Size in kilobytes, rounded to one decimal.
	 */
	public static float toKilobytes(long size) {
		// For example, 1536 bytes formats as "1.5" and returns 1.5f. A parse failure returns 0.
		DecimalFormat df = new DecimalFormat("0.0");
		float ret = 0;
		try {
			ret = Float.parseFloat(df.format((double) size / 1024));
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	/**
	 * Size as a readable string in B, K, M or G.
	 */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		String fileSizeString = "0M";
		// Thresholds are 1024, 1024² and 1024³. For example, 500 gives "500.0B", 1536 gives "1.5K"
		// and 3145728 gives "3.0M".
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
