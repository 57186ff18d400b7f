/*
 * Orders map entries by the last path segment of the path under "cxy_path", lower-cased, with a
 * Chinese-locale collator given the names in swapped order. For example "apple.txt" against
 * "banana.txt" yields a positive result, so banana sorts first. A missing path makes the pair
 * compare equal.
 */
package cn.velvinor.scan;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件名降序排序
 */
public class NameDescComparator implements Comparator
{
	final LocalScanFragment browser;

	RuleBasedCollator collator;
	
	public NameDescComparator(LocalScanFragment fragment) {
		super();
		browser = fragment;
		collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
	}

	public int compare(Object ele1, Object ele2) 
	{
		try 
		{
			Map<?, ?>	map1 = (Map<?, ?>) ele1;
			Map<?, ?>	map2 = (Map<?, ?>) ele2;
			
			String	strPath1 = map1.get("cxy_path").toString();
			String	strPath2 = map2.get("cxy_path").toString();
		
			File f1 = new File(strPath1);
			File	f2 = new File(strPath2);
			String	strName1 = f1.getName();
			String	strName2 = f2.getName();
			
			return collator.compare(strName2.toLowerCase(), strName1.toLowerCase());
		} 
		catch (Exception e)
		{
			return 0;
		}
	}
}
