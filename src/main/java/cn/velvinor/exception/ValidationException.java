/*
 * Checked BaseException subtype for validation failures, created with or without a detail message.
 */
package cn.velvinor.exception;

public class ValidationException extends BaseException {
    public ValidationException() {
        super();
    }

    public ValidationException(String detailMessage) {
        super(detailMessage);
    }
}
