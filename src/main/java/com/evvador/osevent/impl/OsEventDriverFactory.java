package com.evvador.osevent.impl;

import com.evvador.osevent.api.AmqDestinationType;
import com.evvador.osevent.api.IntOsEventDriver;
import com.evvador.osevent.api.IntOsEventDriverFactory;
import com.evvador.osevent.api.OsEventDriverException;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OsEventDriverFactory implements IntOsEventDriverFactory {
	private static final Log logger = LogFactory.getLog(OsEventDriverFactory.class);
	
	private static final String AMQ_CONNECTION_FACTORY_URI_PATTERN = "jmscf://org.apache.activemq.ActiveMQConnectionFactory?brokerURL={0}";
	private static final MessageFormat AMQ_CONNECTION_FACTORY_URI_FMT = new MessageFormat(AMQ_CONNECTION_FACTORY_URI_PATTERN);
	
	private static final String AMQ_DESTINATION_URI_PATTERN = "jmsdest://{0}?physicalName={1}";
	private static final MessageFormat AMQ_DESTINATION_URI_FMT = new MessageFormat(AMQ_DESTINATION_URI_PATTERN);
	
	
	/**
	 * Used only by the one-argument createAmqOsEventDriver, which also fixes the type to TOPIC.
	 */
	private static final String AMQ_DEFAULT_TOPIC_NAME = "VirtualTopic.osmgr.input";
	

	/**
	 * Created eagerly when the class initializes, so getSingleton needs no locking or null check.
	 */
	private static final IntOsEventDriverFactory SINGLETONE = new OsEventDriverFactory();
	
	private OsEventDriverFactory(){
		
	}
	
	public static IntOsEventDriverFactory getSingleton(){
		return SINGLETONE;
	}

	@Override
	public IntOsEventDriver createAmqOsEventDriver(String brokerURL) throws OsEventDriverException {
		return createAmqOsEventDriver(brokerURL, AMQ_DEFAULT_TOPIC_NAME, AmqDestinationType.TOPIC);
	}
	
	@Override
	public IntOsEventDriver createAmqOsEventDriver(String brokerURL, String destinationName, AmqDestinationType destinationType) throws OsEventDriverException {
		
		if (logger.isInfoEnabled()){
			// Logged before the URIs are built, so it appears even if validation then throws; a
			// null destinationType fails with NullPointerException here or in
			// buildAmqDestiantionURI.
			logger.info("Created Amq OsEvent Driver using brokerURL='" + brokerURL + "' and destination='" + destinationType.name().toLowerCase() +"://" + destinationName + "'");
		}

		URI connectionFactoryURI = buildAmqConnectionFactoryURI(brokerURL);
		URI destinationURI = buildAmqDestiantionURI(destinationName, destinationType);
		// The ActiveMQ path uses the two-URI constructor, so no user name or password is set on
		// the connector.
		IntOsEventDriver driver = new OsEventDriver(connectionFactoryURI, destinationURI);
		return driver;
	}
	
	@Override
	public IntOsEventDriver createJmsOsEventDriver(String connectionFactoryURIString, String destinationURIString, String userName, String password) throws OsEventDriverException {
		
		if (logger.isInfoEnabled()){
			logger.info("Created Jms OsEvent Driver using  connectionFactoryURI='" + connectionFactoryURIString + "' and destinationURI='" + destinationURIString + "'");
		}

		// Caller strings get the same checks as built ones: they must parse, use the required
		// scheme and have an authority.
		URI connectionFactoryURI = validateConnectionFactoryURI(connectionFactoryURIString);
		URI destinationURI = validateDestinationURI( destinationURIString);
		IntOsEventDriver driver = new OsEventDriver(connectionFactoryURI, destinationURI, userName, password);
		return driver;
	}

	private URI buildAmqConnectionFactoryURI(String brokerURL) throws OsEventDriverException {
		// The broker URL is inserted as is, with no escaping: characters illegal in a URI make
		// validation fail with a parse error, and a null brokerURL is formatted as the text null,
		// which passes.
		String connectionFactory = AMQ_CONNECTION_FACTORY_URI_FMT.format(new String[]{brokerURL});
		return validateConnectionFactoryURI(connectionFactory);
	}

	private URI buildAmqDestiantionURI(String destinationName, AmqDestinationType destinationType) throws OsEventDriverException {
		String destination = AMQ_DESTINATION_URI_FMT.format(new String[]{destinationType.getAmqClassName(), destinationName});
		return validateDestinationURI( destination);
	}
	
	private URI validateConnectionFactoryURI(String connectionFactory) throws OsEventDriverException {
		URI uri = null;
		try {
			// Only URISyntaxException is caught; a null string makes new URI throw
			// NullPointerException, which passes through unwrapped.
			uri = new URI(connectionFactory);
		} catch (URISyntaxException e) {
			String msg = "The connectionFactory property could not be parsed as a URI reference: '" + connectionFactory + "'";
			logger.fatal(msg, e);
			throw new OsEventDriverException(msg);
		}
		
		// The check is case-sensitive, so a scheme written as JMSCF is rejected.
		if (!"jmscf".equals(uri.getScheme())){
			String msg = "The connectionFactoryUri schema is not valid: '" + uri + "'. Required 'jmscf://' schema";
			logger.fatal(msg);
			throw new OsEventDriverException(msg);
		}
		
		// For example, jmscf:/x has the right scheme but no authority, so it is rejected here.
		if (uri.getAuthority() == null){
			String msg = "The connectionFactoryUri is not valid: '" + uri + "'. Required connectionFactory class name (e.g: jmscf://org.apache.activemq.ActiveMQConnectionFactory)";
			logger.fatal(msg);
			throw new OsEventDriverException(msg);
		}
		
		return uri;
	}
	
	private URI validateDestinationURI(String destination) throws OsEventDriverException {
		URI uri = null;
		try {
			uri = new URI(destination);
		} catch (URISyntaxException e) {
			String msg = "The destination property could not be parsed as a URI reference: '" + destination + "'";
			logger.fatal(msg, e);
			throw new OsEventDriverException(msg);
		}
		
		// Same case-sensitive scheme check as for connection factories, here requiring jmsdest.
		if (!"jmsdest".equals(uri.getScheme())){
			String msg = "The destinationURI schema is not valid: '" + uri + "'. Required 'jmsdest://' schema";
			logger.fatal(msg);
			throw new OsEventDriverException(msg);
		}
		
		// The authority carries the destination class name, as in the ActiveMQ URIs built above.
		if (uri.getAuthority() == null){
			String msg = "The destinationURI is not valid: '" + uri + "'. Required destination class name (e.g: jmsdest://org.apache.activemq.command.ActiveMQQueue)";
			logger.fatal(msg);
			throw new OsEventDriverException(msg);
		}
		
		return uri;
	}
}
