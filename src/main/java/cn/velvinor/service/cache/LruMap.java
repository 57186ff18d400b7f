/*
 * LinkedHashMap that, after each insertion past 32 entries, moves its eldest entry into
 * DrawableCache.softCache as a SoftReference and drops it.
 */
package cn.velvinor.service.cache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap {

		LruMap(int initialCapacity, float loadFactor, boolean accessOrder) {
			super(initialCapacity, loadFactor, accessOrder);
		}

		@Override
		protected boolean removeEldestEntry(Map.Entry map_entry) {
			boolean evicted = false;
			// E.g. the 33rd insert evicts one entry, leaving 32.
			if (size() > 32) {
				DrawableCache.softCache.put(map_entry.getKey(),
						new SoftReference(map_entry.getValue()));
				evicted = true;
			}
			return evicted;
		}
	}
