/*
 * Declares an empty package-private class with no members.
 */
package cn.velvinor.ui;

class UnusedPlaceholder {}
