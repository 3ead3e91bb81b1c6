/*
 * Unchecked exception whose four constructors only pass their message and cause to
 * RuntimeException, adding no behavior.
 */
package jp.co.zenledex.bisque.lib;

public class NilPointerException extends RuntimeException {
    public NilPointerException() {
        super();
    }

    public NilPointerException(String detail) {
        super(detail);
    }

    public NilPointerException(Throwable cause) {
        super(cause);
    }

    public NilPointerException(String detail, Throwable cause) {
        super(detail, cause);
    }
}
