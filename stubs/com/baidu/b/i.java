// Stand-in for the Baidu PCS SDK's file entry (obfuscated name); mTime is in seconds.
package com.baidu.b;

public class i {
	public String path;
	public boolean isDir;
	public long mTime;
	public long size;
}
