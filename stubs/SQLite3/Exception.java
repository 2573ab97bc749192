/*
 * Replacement for javasqlite's SQLite3.Exception: thrown by Database when SQLite reports an error.
 */
package SQLite3;

public class Exception extends java.lang.Exception {

	private static final long serialVersionUID = 1L;

	public Exception(String msg) {
		super(msg);
	}
}
