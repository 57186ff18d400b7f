/*
 * One contents entry: its label, source path and converted cache size.
 */
package com.velvinor.readeriyd.format;

public class NavPoint{
	public long cachedSize = 0;
	public String label = "";
	public String src = "";
}
