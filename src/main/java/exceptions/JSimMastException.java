/*
 * A checked exception with a message only; Controller raises one when the trace file cannot be
 * opened.
 */
package exceptions;

/**
 * A model or output file that cannot be read or written.
 */
public class JSimMastException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSimMastException(String message) {
		super(message);
	}
}
