package com.evvador.commons.connector;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**
 * This interface defines operation for each JMS node such as producer or
 * listener
 */
public interface IJMSNode {
	/**
	 * Fields of an interface are implicitly public, static and final, so every implementing class
	 * inherits this constant and a same-named field there hides it rather than replacing it.
	 */
	public final static String	RCS_ID	= "$Id: IJMSNode.java,v 1.2 2013/07/01 16:31:05 user01 Exp $";

	/**
	 * Init the JMS factory. To be called before accessing the factory itself
	 */
	public void initJMSFactory() throws JMSExceptionNode;

	/**
	 * Get the JMS connection
	 */
	public Connection getJMSConnection() throws JMSExceptionNode;

	/**
	 * Get the JMS session
	 */
	public Session getJMSSession() throws JMSExceptionNode;

	/**
	 * Get the message consumer
	 * 
	 * @throws JMSExceptionNode
	 */
	public MessageConsumer getJMSReceiver() throws JMSExceptionNode;

	/**
	 * Get the message consumer with the specified message selector
	 * 
	 * @throws JMSExceptionNode
	 */
	public MessageConsumer getJMSReceiver(String selector) throws JMSExceptionNode;

	/**
	 * Get the message queue sender
	 * 
	 * @throws JMSExceptionNode
	 */
	public MessageProducer getJMSSender() throws JMSExceptionNode;

	/**
	 * Get the JMS Queue
	 * 
	 * @throws JMSExceptionNode
	 */
	public Queue getJMSQueue(String queueName) throws JMSExceptionNode;

	/**
	 * Get the JMS Topic
	 * 
	 * @throws JMSExceptionNode
	 */
	public Topic getJMSTopic(String topicName) throws JMSExceptionNode;

	/**
	 * Get the JMS text message
	 * 
	 * @throws JMSExceptionNode
	 */
	public TextMessage getJMSTextMessage(String text) throws JMSExceptionNode;

	/**
	 * Check if JMS factory is successfully initialized or not
	 */
	public boolean isJMSInitFactory();

	/**
	 * Check if JMS connection is open or not
	 */
	public boolean isJMSConnected();

	/**
	 * Check if connection is open or not
	 */
	public boolean isConnected();

	/**
	 * Check if JMS session is open or not
	 */
	public boolean isJMSSessionOpened();

	/**
	 * Check if the message queue receiver is created or not
	 */
	public boolean isJMSReceiverCreated();

	/**
	 * Check if the message queue sender is created or not
	 */
	public boolean isJMSSenderCreated();

	/**
	 * Send message into the queue
	 */
	public void sendMessage(TextMessage message) throws JMSExceptionNode;

	/**
	 * Send message into the queue
	 */
	public void sendMessage(Destination destination, TextMessage message) throws JMSExceptionNode;

	/**
	 * Receive message from the default queue in a blocking way
	 */
	public TextMessage receiveMessage() throws JMSExceptionNode;

	/**
	 * Receive message from the default queue
	 * 
	 * @param timeOut
	 *            receive timeout in mSec
	 */
	public TextMessage receiveMessage(long timeOut) throws JMSExceptionNode;

	/**
	 * Receive message from the specified queue
	 */
	public TextMessage receiveMessage(Destination destination) throws JMSExceptionNode;

	/**
	 * Receive message from the specified queue
	 * 
	 * @param timeOut
	 *            receive timeout in mSec
	 */
	public TextMessage receiveMessage(long timeOut, Destination destination) throws JMSExceptionNode;

	/**
	 * Receive message from the specified queue with filtered message selector
	 * according to JMS specification 1.1
	 * 
	 * @param timeOut
	 *            receive timeout in mSec
	 * @param selector
	 *            in SQL92 format
	 */
	public TextMessage receiveMessage(long timeOut, Destination destination, String selector) throws JMSExceptionNode;

	/**
	 * Establish the connection, start JMS, create session, sender and receiver
	 */
	public void connect() throws JMSExceptionNode;

	/**
	 * Close JMS session
	 */
	public void close();

	/**
	 * Close session and connection, without logging a close error (if silent is true)
	 */
	public void close(boolean silent);

	/**
	 * Commit transaction
	 */
	public void commit() throws JMSExceptionNode;

	/**
	 * Rollback transaction
	 */
	public void rollback() throws JMSExceptionNode;
}
