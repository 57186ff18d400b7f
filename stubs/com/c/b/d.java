// Stand-in for the VDisk SDK's file or folder entry (obfuscated name); modified is an RFC date.
package com.c.b;

import java.util.List;

public class d {
	public String path;
	public boolean isDir;
	public String modified;
	public long bytes;
	public List<d> contents;
}
