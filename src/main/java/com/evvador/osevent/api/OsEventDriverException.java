package com.evvador.osevent.api;

/**
 * Checked wrapper for driver failures. OsEventDriver keeps the JMSExceptionNode as the cause, but
 * the factory's URI checks pass only a message.
 */
public class OsEventDriverException extends Exception {

	private static final long serialVersionUID = -3316988756371566415L;	

	/**
	 * Costruttore della Classe OsEventDriverException.
	 */
	public OsEventDriverException() { 	}

	/**
	 * Costruttore della Classe OsEventDriverException.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public OsEventDriverException(String message, Throwable cause) {
		super (message, cause);
	}

	/**
	 * Costruttore della Classe OsEventDriverException.
	 *
	 * @param message the message
	 */
	public OsEventDriverException(String message) {
		super (message);
	}

	/**
	 * Costruttore della Classe OsEventDriverException.
	 *
	 * @param cause the cause
	 */
	public OsEventDriverException(Throwable cause) {
		super (cause);
	}	
}
