/*
 * Orders File objects by name, lower-cased and compared with a Chinese-locale collator, so names
 * follow that locale's collation rather than char codes. Any exception, such as a non-File
 * argument, makes the pair compare equal.
 */
package cn.velvinor.scan;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按文件名排序
 */
public class FileNameComparator implements Comparator
{
	final LocalScanFragment browser;

	RuleBasedCollator collator;
	
	public FileNameComparator(LocalScanFragment fragment) {
		super();
		browser = fragment;
		collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
	}

	public int compare(Object file1, Object file2) 
	{
		try 
		{
			File f1 = (File) file1;
			File	f2 = (File) file2;
			String	strName1 = f1.getName();
			String	strName2 = f2.getName();
			
			return collator.compare(strName1.toLowerCase(), strName2.toLowerCase());
		} 
		catch (Exception e)
		{
			return 0;
		}
	}
}
