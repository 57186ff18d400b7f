/*
 * A serializable name-value pair that sorts by name and then by value, and counts as equal to
 * another pair only when both strings match.
 */
package com.velvinor.kuaipansdk.model;

import java.io.Serializable;

/**
 * pair
 */
public class NameValuePair2 implements Serializable, Comparable
{
    String mName;
    String mValue;

    /**
     * 
     * @param name the name
     * @param value the value
     */
    public NameValuePair2(String name,String value)
    {
        mName = name;
        mValue = value;
    }
    
    @Override
    public int compareTo(Object obj)
    {
        // Any argument that is not a NameValuePair2 throws ClassCastException, and a null name or
        // value throws NullPointerException; for example, (a,2) sorts before (b,1), and (a,1)
        // sorts before (a,2).
        NameValuePair2 pair = (NameValuePair2)obj;
        int compare = mName.compareTo(pair.mName);
        if(0 == compare)
        {
            return mValue.compareTo(pair.mValue);
        }
        return compare;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(null == obj)
        {
            return false;
        }
        
        if(this == obj)
        {
            return true;
        }
        
        if(!(obj instanceof NameValuePair2))
        {
            return false;
        }
        
        NameValuePair2 pair = (NameValuePair2)obj;
        // A null name or value on this pair throws here rather than returning false.
        if(mName.equals(pair.mName) && mValue.equals(pair.mValue))
        {
            return true;
        }
        
        return false;
    }

}
