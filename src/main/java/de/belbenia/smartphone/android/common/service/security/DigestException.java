package de.belbenia.smartphone.android.common.service.security;

/**
 * Signals that an exception has occurred when generating a digest.
 */
public class DigestException extends Exception {
	/**
	 * Constructs a new <code>DigestException</code> without a detailed
	 * message.
	 */
	public DigestException() {
		super();
	}

	/**
	 * Constructs a new <code>DigestException</code> with a cause.
	 * 
	 * @param t the cause
	 */
	public DigestException(final Throwable t) {
		super(t);
	}
}
