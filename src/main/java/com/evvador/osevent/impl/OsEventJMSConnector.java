package com.evvador.osevent.impl;

import com.evvador.commons.connector.AbstractJMSNode;
import com.evvador.commons.connector.JMSExceptionNode;

import java.net.URI;

/**
 * Implementation of the AbstractJMSNode class for osEvent plug in
 */
public class OsEventJMSConnector extends AbstractJMSNode {
	/**
	 * Class Constructor.
	 * 
	 * @throws JMSExceptionNode
	 */
	public OsEventJMSConnector(URI connectionFactoryURI,
			URI sendDestinationURI,
			URI receiveDestinationURI,
			boolean isTransacted)
			throws JMSExceptionNode {
		super();
		
		// All four settings are applied before initJMSFactory(), so the factory is built from
		// these values.
		setTransacted(isTransacted);
		setQueueConnectionFactoryUri(connectionFactoryURI);
		setServerInputServiceDestinationUri(sendDestinationURI);
		setServerOutputServiceDestinationUri(receiveDestinationURI);
		initJMSFactory();

	}

	 /**
     * Reconnect.
     *
     * @throws JMSExceptionNode the JMS exception node
     */
    public void reconnect() throws JMSExceptionNode{
    	// Closes with flag true before opening a new connection; a JMSExceptionNode from either
    	// step reaches the caller.
    	close(true);
    	connect();
    }
}
