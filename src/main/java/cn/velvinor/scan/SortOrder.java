/*
 * Eight sort orders: size, date and name, each ascending and descending, then path and type.
 */
package cn.velvinor.scan;

public enum SortOrder {
    size_asc,
    size_desc,
    date_asc,
    date_desc,
    name_asc,
    name_desc,
    path,
    type
}
