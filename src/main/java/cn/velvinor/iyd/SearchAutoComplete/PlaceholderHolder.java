/*
 * Declares an empty package-private class with no members.
 */
package cn.velvinor.iyd.SearchAutoComplete;

class PlaceholderHolder {
}
