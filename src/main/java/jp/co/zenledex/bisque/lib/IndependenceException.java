/*
 * Unchecked exception whose two constructors that take a cause call the native BQJNIHelper.abort
 * right after building the exception; the message-only and empty ones do not.
 */
package jp.co.zenledex.bisque.lib;

public class IndependenceException extends RuntimeException{
	public IndependenceException() {
		super();
	}

	public IndependenceException(String detail) {
		super(detail);
	}

	public IndependenceException(Throwable cause) {
		super(cause);

		destruct();
	}

	public IndependenceException(String detail, Throwable cause) {
		super(detail, cause);

		destruct();
	}

	void destruct() {
		BQJNIHelper.abort();
	}
}
