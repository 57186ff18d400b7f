/*
 * Three int constants under the upper half 0x7f0e, with indices 1 and 2 listed before index 0.
 */
package com.velvinor.reader.book706741;

public final class R$bool {
    public static final int spb_default_mirror_mode=0x7f0e0001;
    public static final int spb_default_progressiveStart_activated=0x7f0e0002;
    public static final int spb_default_reversed=0x7f0e0000;
}
