/*
 * Uses OsEventJMSConnector directly as sender and receiver on one queue of a shared test broker.
 * It covers plain and selector receives, other queues and topics, transacted commit and rollback,
 * close and reconnect, and factory properties taken from the URI query. The node field holds the
 * current test's connector and is closed after each test.
 */
package com.evvador.osevent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;

import javax.jms.Queue;
import javax.jms.TextMessage;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * OsEventJMSConnector as a generic JMS node on a real broker.
 */
public class OsEventJMSConnectorTest {
	@ClassRule
	public static TestBroker broker = new TestBroker();
	/**
	 * closeNode closes only what is stored here, so a test that replaces the node has to close the
	 * earlier one first, as the last test does.
	 */
	private OsEventJMSConnector node;

	@After
	public void closeNode() {
		if (node != null) {
			node.close();
		}
	}

	// A node that sends to and receives from the same queue
	private OsEventJMSConnector connect(String queueName, boolean isTransacted) throws Exception {
		// The same URI is passed for both destinations, so the node reads back what it sends.
		URI queue = new URI("jmsdest://org.apache.activemq.command.ActiveMQQueue?physicalName=" + queueName);
		node = new OsEventJMSConnector(new URI("jmscf://org.apache.activemq.ActiveMQConnectionFactory?brokerURL=" + broker.url()), queue, queue, isTransacted);
		node.connect();
		return node;
	}

	private static String text(TextMessage message) throws Exception {
		// Null-safe, so a receive that timed out compares as null.
		return message == null ? null : message.getText();
	}

	@Test
	public void sendsAndReceivesOnItsDestinations() throws Exception {
		connect("node.default", false);
		assertTrue(node.isConnected());
		// On an empty queue the receive returns null after the timeout instead of blocking.
		assertNull(node.receiveMessage(200));
		node.sendMessage(node.getJMSTextMessage("hello"));
		assertEquals("hello", text(node.receiveMessage(5000)));

		Queue other = node.getJMSQueue("node.other");
		assertEquals("node.other", other.getQueueName());
		assertEquals("node.topic", node.getJMSTopic("node.topic").getTopicName());
		// A send to another queue leaves the node's own queue empty; the receive overload that
		// takes a destination reads it there.
		node.sendMessage(other, node.getJMSTextMessage("elsewhere"));
		assertNull(node.receiveMessage(200));
		assertEquals("elsewhere", text(node.receiveMessage(5000, other)));
	}

	@Test
	public void selectorReceivesOnlyTheMatchingMessage() throws Exception {
		connect("node.selector", false);
		for (String kind : new String[] { "a", "b" }) {
			TextMessage message = node.getJMSTextMessage("kind " + kind);
			message.setStringProperty("kind", kind);
			node.sendMessage(message);
		}

		// The selector picks the message sent second, and the first stays queued for the plain
		// receive.
		assertEquals("kind b", text(node.receiveMessage(5000, null, "kind = 'b'")));
		assertNull(node.receiveMessage(500, null, "kind = 'b'"));
		assertEquals("kind a", text(node.receiveMessage(5000)));
	}

	@Test
	public void transactedSessionDeliversOnlyWhatIsCommitted() throws Exception {
		connect("node.transacted", true);
		// In a transacted session nothing is delivered before commit, so the rolled-back message
		// never arrives.
		node.sendMessage(node.getJMSTextMessage("rolled back"));
		node.rollback();
		node.sendMessage(node.getJMSTextMessage("committed"));
		node.commit();

		assertEquals("committed", text(node.receiveMessage(5000)));
		// The receive belongs to the transaction too, and committing it acknowledges the message.
		node.commit();
		assertNull(node.receiveMessage(500));
	}

	@Test
	public void closeAndReconnect() throws Exception {
		connect("node.reconnect", false);
		node.close();
		assertFalse(node.isConnected());
		assertFalse(node.isJMSSessionOpened());

		// After close, reconnect reopens the connection and session, and the node works again on
		// the same queue.
		node.reconnect();
		assertTrue(node.isConnected());
		node.sendMessage(node.getJMSTextMessage("again"));
		assertEquals("again", text(node.receiveMessage(5000)));
	}

	@Test
	public void connectionFactoryPropertiesComeFromTheQuery() throws Exception {
		// Query parameters become connection factory properties; the quoted brokerURL is accepted
		// and clientID shows up on the connection.
		node = new OsEventJMSConnector(new URI("jmscf://org.apache.activemq.ActiveMQConnectionFactory?brokerURL='" + broker.url() + "'&clientID=node-client"), null, null, false);
		node.connect();
		assertEquals("node-client", node.getJmsClientID());
		assertEquals("ActiveMQ", node.getJmsProviderName());
		node.close();

		// An unquoted first value before a quoted one
		node = new OsEventJMSConnector(new URI("jmscf://org.apache.activemq.ActiveMQConnectionFactory?clientID=first-client&userName='guest'&brokerURL=" + broker.url()), null, null, false);
		node.connect();
		assertEquals("first-client", node.getJmsClientID());
	}
}
