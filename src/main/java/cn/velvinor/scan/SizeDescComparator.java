/*
 * Orders map entries by the length of the file at the path under "cxy_path", largest first, by
 * subtracting the first length from the second; e.g. 100 and 300 bytes give 1, putting 300 first.
 */
package cn.velvinor.scan;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * 按文件大小降序排序
 */
public class SizeDescComparator implements Comparator
{
	final LocalScanFragment browser;

	public SizeDescComparator(LocalScanFragment fragment) {
		super();
		browser = fragment;
	}

	public int compare(Object ele1, Object ele2) 
	{
		try 
		{
			Map<?, ?>	map1 = (Map<?, ?>) ele1;
			Map<?, ?>	map2 = (Map<?, ?>) ele2;
			
			String	strPath1 = map1.get("cxy_path").toString();
			String	strPath2 = map2.get("cxy_path").toString();
		
			File	f1 = new File(strPath1);
			File	f2 = new File(strPath2);
			
			if(f2.length() - f1.length() < 0)
			{
				return -1;
			}
			else if(f2.length() - f1.length() > 0)
			{
				return 1;
			}
			
			return 0;
		} 
		catch (Exception e)
		{
			return 0;
		}
	}
}
