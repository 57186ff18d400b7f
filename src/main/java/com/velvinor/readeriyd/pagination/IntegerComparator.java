/*
 * Comparator that orders Integer objects ascending by their int values; it keeps a
 * PageLayoutEngine reference but never uses it when comparing.
 */
package com.velvinor.readeriyd.pagination;

import java.util.Comparator;

class IntegerComparator
        implements Comparator
{

    IntegerComparator(PageLayoutEngine owner)
    {
        super();
        
        this.owner=owner;
    }

    public int compareIntegers(Integer first, Integer second)
    {
        return first.intValue() - second.intValue();
    }

    @Override
    public int compare(Object first, Object second)
    {
        // Both arguments must be Integer, or the cast fails.
        return compareIntegers((Integer)first, (Integer)second);
    }
    
    final PageLayoutEngine owner;
}
