/*
 * Redirects database files to a directory chosen by the caller. getDatabasePath builds
 * basePath/name and creates missing parent directories. Both openOrCreateDatabase overloads open
 * the file at that path directly, so a SQLiteOpenHelper given this context keeps its database
 * there.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabasePathContextWrapper extends ContextWrapper {
	private String basePath;
	
	public DatabasePathContextWrapper(Context base, String path) {
        super(base);
        this.basePath = path;
    }
	
	@Override  
    public File getDatabasePath(String name) {
		File path = new File(basePath+File.separator+name);
		if(!path.getParentFile().exists()) {
			path.getParentFile().mkdirs();
		}
		return path;
    } 
	
    @Override  
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not used; the file is opened directly through SQLiteDatabase.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
        return result;
    }
	
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
		return result;
	}
}
