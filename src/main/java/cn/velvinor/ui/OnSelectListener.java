/*
 * Callback with one method that receives a selected tag string.
 */
package cn.velvinor.ui;

public interface OnSelectListener
{
    public abstract void onSelect(String tag);
}
