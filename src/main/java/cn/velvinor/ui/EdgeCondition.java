/*
 * Reports whether something is at its top edge or its bottom edge.
 */
package cn.velvinor.ui;

public interface EdgeCondition {
    boolean isAtTop();
    boolean isAtBottom();
}
