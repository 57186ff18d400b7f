/*
 * Holds an action button's text with a status code and a book status; the constructor starts both
 * strings empty, and toString prints the two strings but not the code.
 */
package cn.velvinor.bookcity;

/**
 * 按键状态类，存放按键文字和状态
 * 
 */
public class ActionInfo {
    public String actionText;
    public int statusCode;
    public String bookStatus;

    public ActionInfo() {
        actionText = "";
        bookStatus = "";
    }

    @Override
    public String toString() {
        return "actionText=" + actionText + " bookstatus=" + bookStatus;
    }
}
