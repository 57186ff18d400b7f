/*
 * Lists where an item sits in a list: start, middle, end or only item; BookListInfo keeps one in
 * positionFlag.
 */
package cn.velvinor.bookcity;

public enum ItemPositionFlag {
    STRAT_FLAG, MID_FLAG, END_FLAG, ONLY_ITEM_FLAG
}
