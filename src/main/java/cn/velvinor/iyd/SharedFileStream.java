/*
 * Keeps one shared instance. Each obtain closes the stream it opened last time and reopens on the
 * new path, so all callers share the same object.
 */
package cn.velvinor.iyd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SharedFileStream {
	private File file;
	private FileInputStream stream;
	private static SharedFileStream instance;

	public static SharedFileStream obtain(String filePath) {
		if (instance == null)
			instance = new SharedFileStream();
		else
			instance.reset();
		
		instance.init(filePath);
		return instance;
	}
	
	private void init(String filePath) {
		file = new File(filePath);
		
		try {
			// On a missing file the exception is swallowed and stream keeps its previous value,
			// null on first use; exists() checks the File instead.
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			
		}
	}
	
	private void reset() {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	public boolean exists() {
		return file.exists();
	}
}
