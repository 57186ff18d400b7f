/*
 * Empty class; it declares no fields, constructors or methods of its own.
 */
package cn.velvinor.recharge;

class PlaceholderHolder {
}
