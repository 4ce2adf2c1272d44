/*
 * Exception for JMS node operations that carries a message and cause as usual, plus an optional
 * second throwable kept in its own field, set by the three-argument constructor or the setter.
 */
package com.evvador.commons.connector;

/**
 * JMS exception
 */
public class JMSExceptionNode extends Exception {
	public static final String	RCS_ID			= "$Id: JMSExceptionNode.java,v 1.1 2013/07/01 16:31:05 user01 Exp $";
	/**
	 * Stays null unless the three-argument constructor or setLinkedException assigns it.
	 */
	private Throwable			linkedException	= null;

	/**
	 * Constructor.
	 */
	public JMSExceptionNode() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 */
	public JMSExceptionNode(String message, Throwable exception, Throwable linkedException) {
		super(message, exception);
		// Kept apart from the cause, so getCause never returns it.
		this.linkedException = linkedException;
	}

	/**
	 * Constructor.
	 */
	public JMSExceptionNode(String message, Throwable exception) {
		super(message, exception);
	}

	/**
	 * Constructor.
	 */
	public JMSExceptionNode(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 */
	public JMSExceptionNode(Throwable exception) {
		super(exception);
	}

	/**
	 * Get the linked exception
	 */
	public Throwable getLinkedException() {
		return linkedException;
	}

	/**
	 * Sets the linked exception
	 */
	public void setLinkedException(Throwable linkedException) {
		this.linkedException = linkedException;
	}
}
