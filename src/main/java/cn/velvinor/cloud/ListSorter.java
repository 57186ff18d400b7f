/*
 * Sorts the list in place with a PropertyComparator built from the getter name and sort order.
 */
package cn.velvinor.cloud;

import java.util.Collections;
import java.util.List;

public class ListSorter {
    public void sortBy(List list, String getterName, String sortOrder) { Collections.sort(list, new PropertyComparator(this, getterName, sortOrder)); }

}
