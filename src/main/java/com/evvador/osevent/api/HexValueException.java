package com.evvador.osevent.api;

/**
 * Checked, so callers must catch or declare it; every constructor only forwards its arguments to
 * Exception.
 */
public class HexValueException extends Exception {

	private static final long serialVersionUID = -4543039604737691166L;	

	/**
	 * Costruttore della Classe HexValueException.
	 */
	public HexValueException() { 	}

	/**
	 * Costruttore della Classe HexValueException.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public HexValueException(String message, Throwable cause) {
		super (message, cause);
	}

	/**
	 * Costruttore della Classe HexValueException.
	 *
	 * @param message the message
	 */
	public HexValueException(String message) {
		super (message);
	}

	/**
	 * Costruttore della Classe HexValueException.
	 *
	 * @param cause the cause
	 */
	public HexValueException(Throwable cause) {
		super (cause);
	}
}
