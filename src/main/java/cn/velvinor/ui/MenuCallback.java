/*
 * Interface with no methods; ShelfMenu only stores an instance through setMenuCallback.
 */
package cn.velvinor.ui;

public interface MenuCallback {
}
