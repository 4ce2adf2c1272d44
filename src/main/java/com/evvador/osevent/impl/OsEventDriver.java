/*
 * Sends event objects to a JMS destination: each event is converted to a LogDaemon XML string by
 * OsEventTools, wrapped in a text message and sent through an OsEventJMSConnector. The connector
 * is created in the constructor, opened by connect() and closed by disconnect(). A failed send
 * leads to one reconnect and one retry before the error reaches the caller.
 */
package com.evvador.osevent.impl;

import com.evvador.commons.connector.JMSExceptionNode;
import com.evvador.commons.tool.CommonTools;
import com.evvador.osevent.api.IntOsEventDriver;
import com.evvador.osevent.api.IntOsEventObject;
import com.evvador.osevent.api.OsEventDriverException;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.List;

import javax.jms.TextMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends OsEvent objects as LogDaemon XML text messages through a JMS connector.
 */
public class OsEventDriver implements IntOsEventDriver {
	private static final Log logger = LogFactory.getLog(OsEventDriver.class);
	/**
	 * Found once, when the class loads, from OsEventObject rather than from each event's own
	 * class, and reused for every conversion.
	 */
	private static final List<Method> osEventGetters = CommonTools.findGetMethods(OsEventObject.class);

	private OsEventJMSConnector jmsConnector = null;
	private String jmsProviderName = null;
	private String jmsClientID = null;
	/**
	 * Never changed, so every connector is built with a non-transacted session.
	 */
	private boolean isTransacted = false;

	protected OsEventDriver(URI connectionFactoryURI, URI destinationURI) throws OsEventDriverException{
        try {
        	// No receive destination is passed, so this connector is used only for sending.
        	jmsConnector = new OsEventJMSConnector(connectionFactoryURI, destinationURI, null, isTransacted);
        	if (logger.isDebugEnabled()){
        		logger.debug("Created JMS connector using connectionFactoryURI '" + connectionFactoryURI + "', destinationURI '" + destinationURI + "' and session transaction '" + isTransacted + "'");
        	}
		} catch (JMSExceptionNode e) {
			logger.error(e.getMessage(), e);
			throw new OsEventDriverException(e.getMessage(), e);
		}
    }

	/**
	 * Same as the two-URI form; the connector opens its connection with the given user name and
	 * password.
	 */
	protected OsEventDriver(URI connectionFactoryURI, URI destinationURI, String userName, String password) throws OsEventDriverException{
		this(connectionFactoryURI, destinationURI);
		// The fields are assigned directly, after the two-URI constructor has already built the
		// connector.
		jmsConnector.user = userName;
		jmsConnector.password = password;
	}

	/* (non-Javadoc)
	 * @see com.evvador.osevent.api.IntOsEventDriver#connect()
	 */
	public void connect() throws OsEventDriverException {
		try {
			jmsConnector.connect();
			jmsProviderName = jmsConnector.getJmsProviderName();
			// A null client ID is stored as an empty string, so the disconnect log shows '' rather
			// than null.
			jmsClientID = jmsConnector.getJmsClientID() == null ? "" : jmsConnector.getJmsClientID();
		} catch (JMSExceptionNode e) {
			logger.error(e.getMessage(), e);
			throw new OsEventDriverException(e.getMessage(), e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.evvador.osevent.api.IntOsEventDriver#sendEvent(com.evvador.osevent.api.IntOsEventObject)
	 */
	public void sendEvent(IntOsEventObject eventObj) throws OsEventDriverException {
		boolean isSent = false;
		if (logger.isInfoEnabled()){
			logger.info("Sending event to destination: '" +  jmsConnector.getSendDestination() + "'");
		}
		// Conversion happens once before the retry loop, so a retry resends exactly the same text.
		String msg = OsEventTools.toLogDaemonXML(osEventGetters, eventObj);

		if (logger.isDebugEnabled()){
			logger.debug("Dump LogDaemonXML message:\n" + msg);
		}

		// Reconnects after a failed send and tries once more; a failed reconnect or a second failed
		// send is thrown
		boolean isReconnected = false;
		do{
			try {
				sendEvent(msg);
				isSent = true;
			} catch (OsEventDriverException e) {
				// Trace: the first send fails with the flag false, so reconnect runs and sets it
				// true and the loop repeats; if the second send also fails, the flag is true and
				// that send error is rethrown.
				if (isReconnected) {
					throw e;
				}
				logger.warn("Connection broken. Try to reconnect to JSM server [Reason=" + e.getMessage() + "]");
				try {
					jmsConnector.reconnect();
					isReconnected = true;
				} catch (JMSExceptionNode e1) {
					logger.error(e1.getMessage(), e1);
					throw new OsEventDriverException(e1.getMessage(), e1);
				}
			}
		}while(!isSent);
	}

	/**
	 * Builds a text message from the XML string and sends it, turning connector errors into
	 * OsEventDriverException so the public sendEvent can catch them and retry.
	 */
	private void sendEvent(String msg) throws OsEventDriverException {
		TextMessage txtMsg;
		try {
			txtMsg = jmsConnector.getJMSTextMessage(msg);
			jmsConnector.sendMessage(txtMsg);
		} catch (JMSExceptionNode e) {
			throw new OsEventDriverException(e.getMessage(), e);
		}
	}

	/* (non-Javadoc)
	 * @see com.evvador.osevent.api.IntOsEventDriver#disconnect()
	 */
	public void disconnect() {
		if (logger.isDebugEnabled()){
			logger.debug("Disconnecting from JMS provider name: '" + jmsProviderName + "', client ID: '" + jmsClientID + "'");
		}

		// The logged names come from the last successful connect(); if connect() never succeeded,
		// both appear as null.
		jmsConnector.close();
	}

	public URI getConnectionFactoryURI() {
		return jmsConnector.getQueueConnectionFactoryUri();
	}

	public URI getDestinationURI() {
		// The send destination was stored as the connector's server-input destination, so that is
		// the value returned here.
		return jmsConnector.getServerInputServiceDestinationUri();
	}
}
