/*
 * Two int constants under the upper half 0x7f0d, with index 1 listed before index 0.
 */
package com.velvinor.reader.book706741;

public final class R$integer {
    public static final int spb_default_interpolator=0x7f0d0001;
    public static final int spb_default_sections_count=0x7f0d0000;
}
