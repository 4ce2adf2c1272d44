/*
 * Declares ways to build an event driver: for ActiveMQ from a broker URL, optionally naming a
 * queue or topic, or for generic JMS from explicit URIs and credentials.
 */
package com.evvador.osevent.api;

public interface IntOsEventDriverFactory {
	
	IntOsEventDriver createAmqOsEventDriver(String brokerURL) throws OsEventDriverException;
	
	IntOsEventDriver createAmqOsEventDriver(String brokerURL, String destinationName, AmqDestinationType destinationType) throws OsEventDriverException;
	
	IntOsEventDriver createJmsOsEventDriver(String connectionFactoryURIString, String destinationURIString, String userName, String password) throws OsEventDriverException;		
}
