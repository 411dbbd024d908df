/*
 * Checked exception that only passes its message on to Exception.
 */
package engine.util.rms;

/**
 * A saved file or record failed its MD5 check.
 */
public class RMSValidateException extends Exception {
	public RMSValidateException(String message) {
		super(message);
	}
}
