package com.evvador.osevent.api;

import java.net.URI;

/**
 * Interface IntOsEventDriver
 */
public interface IntOsEventDriver {

	/**
	 * Connect.
	 *
	 * @throws OsEventDriverException the events producer exception
     * @see #disconnect()
	 */
	void connect() throws OsEventDriverException;

	/**
	 * Send event.
	 *
	 * @param eventObj the event object
	 * @throws OsEventDriverException the events producer exception
     *
     * @see #connect()
     * @see #disconnect()
	 */
	void sendEvent (IntOsEventObject eventObj) throws OsEventDriverException;

	/**
	 * Disconnect.
     *
     * @see #connect()
	 */
	void disconnect();

	/**
	 * Gets the connection factory uri.
	 *
	 * @return the connection factory uri
	 */
	URI getConnectionFactoryURI();

	/**
	 * Gets the destination uri.
	 *
	 * @return the destination uri
	 */
	URI getDestinationURI();
}
