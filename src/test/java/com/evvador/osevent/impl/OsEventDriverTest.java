/*
 * Sends OsEventObject events through drivers on class-wide test brokers and reads the resulting
 * XML with an OsEventJMSConnector. The receiver is connected before the driver sends, so a topic
 * subscriber exists when the message is published. Each test uses its own queue name to keep
 * messages apart. One broker accepts connections freely; the other knows a single user, for the
 * credentials test.
 */
package com.evvador.osevent.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvador.osevent.api.AmqDestinationType;
import com.evvador.osevent.api.IntOsEventDriver;
import com.evvador.osevent.api.OsEventDriverException;
import com.evvador.osevent.example.SendEvent;

import java.net.URI;
import java.sql.Date;
import java.util.Collections;

import javax.jms.TextMessage;

import org.apache.activemq.security.AuthenticationUser;
import org.apache.activemq.security.SimpleAuthenticationPlugin;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * Sends events through a real broker and reads them with an OsEventJMSConnector.
 */
public class OsEventDriverTest {
	@ClassRule
	public static TestBroker broker = new TestBroker();

	// Knows one user, sender with the password secret
	@ClassRule
	public static TestBroker securedBroker = new TestBroker(new SimpleAuthenticationPlugin(
			Collections.singletonList(new AuthenticationUser("sender", "secret", "users"))));

	/**
	 * Always opens on the broker without authentication, whatever destination is read from.
	 */
	private static OsEventJMSConnector receiver(String destinationURI) throws Exception {
		OsEventJMSConnector receiver = new OsEventJMSConnector(new URI("jmscf://org.apache.activemq.ActiveMQConnectionFactory?brokerURL=" + broker.url()), null, new URI(destinationURI), false);
		receiver.connect();
		return receiver;
	}

	private static String queue(String name) {
		return "jmsdest://" + AmqDestinationType.QUEUE.getAmqClassName() + "?physicalName=" + name;
	}

	@Test
	public void oneArgumentDriverSendsToTheDefaultTopic() throws Exception {
		// Subscribed before the send, since a topic keeps nothing for a subscriber that arrives
		// later.
		OsEventJMSConnector subscriber = receiver("jmsdest://org.apache.activemq.command.ActiveMQTopic?physicalName=VirtualTopic.osmgr.input");
		IntOsEventDriver driver = OsEventDriverFactory.getSingleton().createAmqOsEventDriver(broker.url());
		driver.connect();
		driver.sendEvent(SendEvent.newEvent());
		driver.disconnect();

		TextMessage message = subscriber.receiveMessage(5000);
		subscriber.close();
		assertNotNull(message);
		assertTrue(message.getText(), message.getText().contains("<SPOSELAB>EXAMPLE</SPOSELAB>"));
	}

	@Test
	public void queueDriverSendsOneMessageAndRefusesAnIncompleteEvent() throws Exception {
		OsEventJMSConnector receiver = receiver(queue("osevent.queue"));
		IntOsEventDriver driver = OsEventDriverFactory.getSingleton().createAmqOsEventDriver(broker.url(), "osevent.queue", AmqDestinationType.QUEUE);
		driver.connect();
		OsEventObject event = SendEvent.newEvent();
		// A fixed start date makes SPOSSDTE predictable as yyyyMMdd.
		event.setStartDate(Date.valueOf("2026-01-31"));
		driver.sendEvent(event);

		TextMessage message = receiver.receiveMessage(5000);
		assertNotNull(message);
		String xml = message.getText();
		assertTrue(xml, xml.contains("<SPOSELAB>EXAMPLE</SPOSELAB>"));
		assertTrue(xml, xml.contains("<SPOSSDTE>20260131</SPOSSDTE>"));
		// The ampersand in the file name is escaped, and the metadata map becomes a UserArea
		// element.
		assertTrue(xml, xml.contains("<SPOSSFNM>orders &amp; returns.txt</SPOSSFNM>"));
		assertTrue(xml, xml.contains("<UserArea ver=\"1.0\"><customer>ACME</customer></UserArea>"));
		// Nothing more arriving within half a second shows that the send produced exactly one
		// message.
		assertNull(receiver.receiveMessage(500));

		// With a mandatory value removed, sendEvent fails before sending, as the empty queue
		// afterwards confirms.
		event.setElabCode(null);
		try {
			driver.sendEvent(event);
			fail("an event without elabCode was sent");
		} catch (OsEventDriverException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'elabCode'"));
		}
		assertNull(receiver.receiveMessage(1000));
		driver.disconnect();
		receiver.close();
	}

	@Test
	public void jmsDriverConnectsWithItsCredentials() throws Exception {
		String connectionFactoryURI = "jmscf://org.apache.activemq.ActiveMQConnectionFactory?brokerURL=" + securedBroker.url();
		OsEventJMSConnector receiver = new OsEventJMSConnector(new URI(connectionFactoryURI), null, new URI(queue("osevent.secured")), false);
		// The credentials are set on the fields before connect, which is where the login happens.
		receiver.user = "sender";
		receiver.password = "secret";
		receiver.connect();

		IntOsEventDriver driver = OsEventDriverFactory.getSingleton().createJmsOsEventDriver(connectionFactoryURI, queue("osevent.secured"), "sender", "secret");
		driver.connect();
		driver.sendEvent(SendEvent.newEvent());
		driver.disconnect();
		assertNotNull(receiver.receiveMessage(5000));
		receiver.close();

		// With a wrong password the driver is still created; the refusal shows only at connect.
		IntOsEventDriver refused = OsEventDriverFactory.getSingleton().createJmsOsEventDriver(connectionFactoryURI, queue("osevent.secured"), "sender", "wrong");
		try {
			refused.connect();
			fail("wrong credentials accepted");
		} catch (OsEventDriverException e) {
			// expected
		}
	}

	@Test(timeout = 30000)
	public void sendThatFailsAgainAfterReconnectingIsRefused() throws Exception {
		// The event's frame is larger than the client allows, so every send fails on a working link
		IntOsEventDriver driver = OsEventDriverFactory.getSingleton().createAmqOsEventDriver(broker.url() + "?wireFormat.maxFrameSize=1024", "osevent.large", AmqDestinationType.QUEUE);
		driver.connect();
		try {
			driver.sendEvent(SendEvent.newEvent());
			fail("a send that cannot succeed returned");
		} catch (OsEventDriverException e) {
			// expected
		}
		driver.disconnect();
	}

	@Test
	public void sendReconnectsAfterTheBrokerRestarts() throws Exception {
		IntOsEventDriver driver = OsEventDriverFactory.getSingleton().createAmqOsEventDriver(broker.url(), "osevent.restart", AmqDestinationType.QUEUE);
		driver.connect();
		driver.sendEvent(SendEvent.newEvent());

		// The receiver is opened only after the restart, and exactly one message is expected, from
		// the send that must reconnect.
		broker.restart();

		OsEventJMSConnector receiver = receiver(queue("osevent.restart"));
		driver.sendEvent(SendEvent.newEvent());
		assertNotNull(receiver.receiveMessage(5000));
		assertNull(receiver.receiveMessage(500));
		driver.disconnect();
		receiver.close();
	}
}
