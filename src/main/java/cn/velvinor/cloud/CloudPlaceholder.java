/*
 * Empty public class with no fields or methods.
 */
package cn.velvinor.cloud;

public class CloudPlaceholder {
}
