/*
 * Checks the connection factory and destination URIs the factory builds for ActiveMQ drivers. It
 * also checks that createJmsOsEventDriver refuses malformed or unusable URIs with
 * OsEventDriverException. Only creation is tried; no driver connects.
 */
package com.evvador.osevent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evvador.osevent.api.AmqDestinationType;
import com.evvador.osevent.api.IntOsEventDriver;
import com.evvador.osevent.api.IntOsEventDriverFactory;
import com.evvador.osevent.api.OsEventDriverException;

import org.junit.Test;

/**
 * The factory's URIs and checks; nothing here connects.
 */
public class OsEventDriverFactoryTest {
	/**
	 * Shared by all tests, which only create drivers from it.
	 */
	private static final IntOsEventDriverFactory FACTORY = OsEventDriverFactory.getSingleton();
	private static final String CONNECTION_FACTORY_URI = "jmscf://org.apache.activemq.ActiveMQConnectionFactory?brokerURL=tcp://localhost:61616";

	@Test
	public void amqDriverUrisForBothForms() throws Exception {
		// The one-argument form wraps the broker URL in a jmscf URI and uses a VirtualTopic topic
		// as the default destination.
		IntOsEventDriver driver = FACTORY.createAmqOsEventDriver("tcp://localhost:61616");
		assertEquals(CONNECTION_FACTORY_URI, driver.getConnectionFactoryURI().toString());
		assertEquals("jmsdest://org.apache.activemq.command.ActiveMQTopic?physicalName=VirtualTopic.osmgr.input", driver.getDestinationURI().toString());

		// The three-argument form keeps the same factory URI but uses the given name and
		// destination type.
		driver = FACTORY.createAmqOsEventDriver("tcp://localhost:61616", "osevent.queue", AmqDestinationType.QUEUE);
		assertEquals(CONNECTION_FACTORY_URI, driver.getConnectionFactoryURI().toString());
		assertEquals("jmsdest://org.apache.activemq.command.ActiveMQQueue?physicalName=osevent.queue", driver.getDestinationURI().toString());
	}

	@Test
	public void badUrisAreRefused() {
		String queue = "jmsdest://org.apache.activemq.command.ActiveMQQueue?physicalName=q";
		// Factory cases: wrong scheme, no authority, an unparsable URI and a class that cannot be
		// found.
		assertRefused("http://org.apache.activemq.ActiveMQConnectionFactory", queue);
		assertRefused("jmscf:///no/authority", queue);
		assertRefused("jmscf://bad uri", queue);
		assertRefused("jmscf://org.example.NoSuchFactory", queue);
		// The same kinds of fault for the destination, paired with a valid factory URI.
		assertRefused(CONNECTION_FACTORY_URI, "jms://org.apache.activemq.command.ActiveMQQueue");
		assertRefused(CONNECTION_FACTORY_URI, "jmsdest:queue");
		assertRefused(CONNECTION_FACTORY_URI, "jmsdest://org.example.NoSuchDestination");
	}

	private static void assertRefused(String connectionFactoryURI, String destinationURI) {
		try {
			// User and password are null, so a refusal can come only from the URIs.
			FACTORY.createJmsOsEventDriver(connectionFactoryURI, destinationURI, null, null);
			fail("accepted " + connectionFactoryURI + " and " + destinationURI);
		} catch (OsEventDriverException e) {
			// expected
		}
	}
}
