/*
 * Checked exception base, with or without a message, extended by ValidationException.
 */
package cn.velvinor.exception;

public class BaseException extends Exception {
    public BaseException(){
        super();
    }

    public BaseException(String msg){
        super(msg);
    }
}
