/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.velvinor.bookcity;

class UnusedStub {}
