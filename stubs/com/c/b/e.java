// Stand-in for the VDisk SDK's file API (obfuscated name): ml = createDownloadDirFile,
// a = getFile, metadata = list a path. The VDisk service is not available here: a download or a
// listing fails with an exception.
package com.c.b;

import java.io.File;
import java.io.OutputStream;

public class e {
	public e(com.c.a.a_2 session) {
	}

	public File ml(String path) {
		return new File(path);
	}

	public Object a(String path, String rev, OutputStream os, File target, a_2 listener) throws com.c.b.a.c {
		throw new com.c.b.a.c("VDisk not available");
	}

	public d metadata(String path) throws com.c.b.a.c {
		throw new com.c.b.a.c("VDisk not available");
	}
}
