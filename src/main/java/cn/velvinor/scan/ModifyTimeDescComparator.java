/*
 * Orders map entries by the long under "cxy_modifyTime", newest first, by checking the second
 * value against the first; e.g. times 5 and 9 give 1, putting 9 ahead. Missing or unparsable
 * values compare as equal.
 */
package cn.velvinor.scan;

import java.util.Comparator;
import java.util.Map;

/**
 * 按修改时间降序排序
 */
public class ModifyTimeDescComparator implements Comparator
{
	final LocalScanFragment browser;

	public ModifyTimeDescComparator(LocalScanFragment fragment) {
		super();
		browser = fragment;
	}

	public int compare(Object ele1, Object ele2) 
	{
		try 
		{
			Map<?, ?>	map1 = (Map<?, ?>) ele1;
			Map<?, ?>	map2 = (Map<?, ?>) ele2;
		
			Long l1 = Long.parseLong(map1.get("cxy_modifyTime").toString());
			Long l2 = Long.parseLong(map2.get("cxy_modifyTime").toString());
			
			if(l2 - l1 < 0)
			{
				return -1;
			}
			else if(l2 - l1 > 0)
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
