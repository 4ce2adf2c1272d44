/*
 * Wraps a JMS provider behind a connection factory, a connection, a session, one default consumer
 * and one default producer, all configured from URIs. initJMSFactory must run first: it builds the
 * factory and destination classes named in each URI's authority and applies each URI's query pairs
 * through their setters. connect() then builds the connection, session, consumer and producer in
 * that order, skipping any that already exist. close() tears them down and clears them so that
 * connect() can rebuild them. Sending, receiving, commit and rollback all go through the shared
 * session field.
 */
package com.evvador.commons.connector;

import com.evvador.commons.tool.CommonTools;

import java.lang.reflect.Method;
import java.net.URI;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Message bus client.
 * 
 */
public abstract class AbstractJMSNode implements IJMSNode {

	/** The cvs id string. */
	public static final String RCS_ID = "$Id: AbstractJMSNode.java,v 1.3 2013/07/02 08:17:15 dev01 Exp $";

	private static Log logger = LogFactory.getLog(AbstractJMSNode.class);

	/**
	 * Matches one segment of the form key='value'&rest. A doubled quote in a MessageFormat pattern
	 * is a literal quote, so the quotes are dropped from the parsed value and {2} receives the
	 * text after them.
	 */
	public static MessageFormat singleQuoteMessageFormat = new MessageFormat(
	        "{0}=''{1}''&{2}");

	/**
	 * Unquoted form key=value&rest: the key ends at the first '=', the value ends at the next '&',
	 * and the remaining segments go to {2}.
	 */
	public static MessageFormat noSingleQuoteMessageFormat = new MessageFormat(
	        "{0}={1}&{2}");

	/**
	 * Forms for a last segment with no '&' after it. For these the parsed array has only two
	 * elements, which is how getQueryMap knows to stop.
	 */
	public static MessageFormat singleQuoteMessageFormatNoRest = new MessageFormat(
	        "{0}=''{1}''");

	public static MessageFormat noSingleQuoteMessageFormatNoRest = new MessageFormat(
	        "{0}={1}");

	/**
	 * Default for the credentials and the provider data, and the password sent when only a user is
	 * configured.
	 */
	public static String EMPTY_VALUE = "";

	/**
	 * Set only by initJMSFactory; isJMSInitFactory and getJMSConnection test it for null.
	 */
	private ConnectionFactory jmsConnectionFactory = null;

	/**
	 * For this and the three JMS fields below, null means the object does not exist; the
	 * isJMS...() checks, connect() and close() all rely on that.
	 */
	private Connection jmsConnection = null;

	protected Session jmsSession = null;

	private MessageProducer jmsSender = null;

	private MessageConsumer jmsReceiver = null;

	/**
	 * Set true only at the end of a complete connect() and false at the start of close().
	 * Receiving treats JMS errors as failures only while it is true.
	 */
	private boolean isConnected = false;

	/**
	 * When false, commit() does nothing; rollback() ignores this flag.
	 */
	public boolean isActiveCommit = true;

	// config parameters
	public URI connectionFactoryUri = null;

	/**
	 * Turned into sendDestination by initJMSFactory; ignored if null.
	 */
	public URI serverInputServiceDestinationUri = null;

	public Destination sendDestination = null;

	/**
	 * Turned into receiveDestination by initJMSFactory; ignored if null.
	 */
	public URI serverOutputServiceDestinationUri = null;

	public Destination receiveDestination = null;

	/**
	 * Passed to createSession together with AUTO_ACKNOWLEDGE.
	 */
	public boolean isTransacted = true;

	/**
	 * Selector for the default consumer, and the fallback when getJMSReceiver gets a null
	 * selector.
	 */
	public String receiverSelector = null;

	public String user = EMPTY_VALUE;

	public String password = EMPTY_VALUE;

	// JMS info data
	public String jmsProviderName = EMPTY_VALUE;

	/**
	 * Filled by connect() from the connection; left unchanged if reading it fails.
	 */
	public String jmsClientID = EMPTY_VALUE;

	public AbstractJMSNode() {
		super();
	}

	/**
	 * Requires connectionFactoryUri to be set. Its authority must name a QueueConnectionFactory
	 * class with a no-argument constructor; a missing class, a failed construction or a class of
	 * another type all end in JMSExceptionNode. Example: with the query name=x&retries=3, the
	 * setter for name gets the string x, and the setter for retries gets Integer 3 if
	 * getMethodReturnType reports int.
	 */
	public void initJMSFactory() throws JMSExceptionNode {

		if (logger.isDebugEnabled()) {
			logger.debug("JMS connection factory URI: <"
			        + connectionFactoryUri.toString() + ">");
		}

		String queueConnectionFactoryClassName = connectionFactoryUri
		        .getAuthority();
		try {
			jmsConnectionFactory = (QueueConnectionFactory) Class.forName(
			        queueConnectionFactoryClassName).newInstance();
		} catch (Exception e) {
			throw new JMSExceptionNode(
			        "Unable to instance JMS connection factory: <"
			                + queueConnectionFactoryClassName + ">", e);
		}

		Map<String, String> connectionFactoryQueryMap = getQueryMap(connectionFactoryUri
		        .getQuery());

		List<Method> setMethodList = CommonTools
		        .findSetMethods(jmsConnectionFactory.getClass());
		Class<?> returnTypeClass = null;
		Object value = null;
		String methodName = null;
		String propertyName = null;
		String strValue = null;
		for (Iterator<Method> it = setMethodList.iterator(); it.hasNext();) {
			Method setMethod = it.next();
			methodName = setMethod.getName();
			// Derives the property name by dropping the first three characters of the setter name
			// and lowercasing the fourth, so setRetries gives retries.
			propertyName = Character.toLowerCase(methodName.charAt(3))
			        + methodName.substring(4);
			// remove() consumes the pair, so an overloaded setter with the same name applies the
			// value only once. Pairs that name no setter stay in the map and are ignored.
			strValue = connectionFactoryQueryMap.remove(propertyName);
			if (strValue != null) {
				try {
					// valutazione argomento
					returnTypeClass = CommonTools.getMethodReturnType(
					        jmsConnectionFactory, propertyName);
					// Only int and long are converted; every other type, boolean included, gets
					// the raw string. A value like abc for an int property throws
					// NumberFormatException, which is logged below; that property is skipped and
					// the loop goes on.
					if (returnTypeClass.equals(int.class)) {
						value = new Integer(strValue);
					} else if (returnTypeClass.equals(long.class)) {
						value = new Long(strValue);
					} else {
						value = strValue;
					}
					CommonTools.setMethod(jmsConnectionFactory, propertyName,
					        value);

					if (logger.isDebugEnabled()) {
						logger.debug("Set connection factory property "
						        + propertyName + ": '" + value + "'");
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}

		}

		// Destinations & service names
		if (serverInputServiceDestinationUri != null) {
			// Runs only when the URI is set, so a send destination given through
			// setSendDestination otherwise stays in place. The receive destination below follows
			// the same rule.
			sendDestination = initJMSDestination(serverInputServiceDestinationUri);
		}

		if (serverOutputServiceDestinationUri != null) {
			receiveDestination = initJMSDestination(serverOutputServiceDestinationUri);
		}

	}

	/**
	 * Uses the same reflective scheme as initJMSFactory: the authority names a Destination class
	 * built with its no-argument constructor, and each query pair whose key matches a setter's
	 * property name is applied. Every value is passed as a string, with no int or long conversion;
	 * a setter that rejects it is logged and skipped.
	 */
	public Destination initJMSDestination(URI destinationUri)
	        throws JMSExceptionNode {

		Destination destination = null;

		if (logger.isDebugEnabled()) {
			logger.debug("JMS destination URI: <" + destinationUri.toString()
			        + ">");
		}

		String destinationClassName = destinationUri.getAuthority();
		try {

			destination = (Destination) Class.forName(destinationClassName)
			        .newInstance();
		} catch (Exception e) {
			throw new JMSExceptionNode("Unable to instance JMS  destination: <"
			        + destinationClassName + ">", e);
		}

		Map<String, String> serverInputServiceDestinationQueryMap = getQueryMap(destinationUri
		        .getQuery());

		Method setMethod = null;
		List<Method> setSendQueueMethodList = CommonTools
		        .findSetMethods(destination.getClass());

		String methodName = null;
		String propertyName = null;
		String value = null;

		for (Iterator<Method> it = setSendQueueMethodList.iterator(); it
		        .hasNext();) {
			setMethod = it.next();

			methodName = setMethod.getName();
			// deduco il nome della proprietà settabile da setXXX
			propertyName = Character.toLowerCase(methodName.charAt(3))
			        + methodName.substring(4);

			value = serverInputServiceDestinationQueryMap.remove(propertyName);
			if (value != null) {
				try {
					CommonTools.setMethod(destination, propertyName, value);
					if (logger.isDebugEnabled()) {
						logger.debug("Set destination property " + propertyName
						        + ": '" + value + "'");
					}
				} catch (Exception e) {
					// non imposto nulla se dovessero dare problemi
					// il metodo va ignorato
					logger.error(e.getMessage(), e);
				}
			}

		}

		return destination;
	}

	/**
	 * Splits a URI query into key/value pairs, one '&'-separated segment per pass, feeding the
	 * unparsed rest back in until it is empty. Example: a=1&b='x y' gives a -> 1 on the first pass
	 * with rest b='x y', then the quoted no-rest form gives b -> x y. A null or empty query gives
	 * an empty map, and a later duplicate key overwrites the earlier one. A segment with no '='
	 * fails all four forms and ends in JMSExceptionNode.
	 */
	private static Map<String, String> getQueryMap(String query)
	        throws JMSExceptionNode {
		Map<String, String> map = new HashMap<String, String>();
		String queryRest = query;
		Object[] objData = null;
		String key = null;
		String value = null;
		if (query != null && query.length() > 0) {
			while (queryRest.length() != 0) {
				objData = null;
				// The quoted forms are tried first only when this segment's own value starts
				// with a quote; otherwise they would match a later quoted value, and the first
				// key would take in the segments before it.
				boolean isQuoted = queryRest.indexOf("='") == queryRest.indexOf('=');
				try {
					objData = (isQuoted ? singleQuoteMessageFormat
					        : noSingleQuoteMessageFormat).parse(queryRest);
				} catch (ParseException e) {
					try {
						objData = (isQuoted ? singleQuoteMessageFormatNoRest
						        : noSingleQuoteMessageFormatNoRest).parse(queryRest);
					} catch (ParseException e1) {
						try {
							// When the quoted forms fail, as on the unclosed quote in b='x, the
							// unquoted forms still parse the segment and the value keeps its
							// leading quote, here 'x.
							objData = noSingleQuoteMessageFormat
							        .parse(queryRest);
						} catch (ParseException e2) {
							try {
								objData = noSingleQuoteMessageFormatNoRest
								        .parse(queryRest);
							} catch (ParseException e3) {
								throw new JMSExceptionNode(
								        "Error parsing URI query : '" + query
								                + "'", e3);
							}

						}
					}
				}
				// Cleared first so that the loop ends when a no-rest form matched and the array
				// has only two elements.
				queryRest = "";
				if (objData.length > 2) {
					queryRest = (String) objData[2];
				}
				key = (String) objData[0];
				value = (String) objData[1];
				map.put(key, value);

				if (logger.isDebugEnabled()) {
					logger
					        .debug("Found query attribute: " + key + "='"
					                + value + "'");
				}

			}
		}

		return map;
	}

	/**
	 * Returns a new, already started connection on each call; the caller owns it, and connect()
	 * stores the one it gets. The credentials depend on CommonTools.isValidProperty: user and
	 * password, user with an empty password, or none, leaving the choice to the factory.
	 */
	public Connection getJMSConnection() throws JMSExceptionNode {

		if (!isJMSInitFactory()) {
			String errMsg = "Error starting connection. The connection factory is not correctly configured  (ConnectionFactoryUri: '"
			        + connectionFactoryUri.toString() + "')";

			throw new JMSExceptionNode(errMsg);
		}

		Connection connection = null;
		try {
			if (CommonTools.isValidProperty(user)
			        && CommonTools.isValidProperty(password)) {
				connection = jmsConnectionFactory.createConnection(user,
				        password);
			} else if (CommonTools.isValidProperty(user)) {
				connection = jmsConnectionFactory.createConnection(user,
				        EMPTY_VALUE);
			} else {
				connection = jmsConnectionFactory.createConnection();
			}
			connection.start();
			return connection;
		} catch (JMSException e) {
			// A failure in start() leaves a created connection behind, so it is stopped and closed
			// before the error is wrapped.
			if (connection != null) {
				try {
					connection.stop();
					connection.close();
				} catch (JMSException e1) {
					// ignore
				}
			}

			String errMsg = "Error starting queue connection.";
			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}
	}

	public void close(boolean silent) {

		// Cleared first, so a receive that fails while the objects are being closed returns null
		// instead of throwing (see the private receiveMessage).
		isConnected = false;

		// Closes in the reverse order of creation: producer, consumer, session, connection. An
		// exception stops the later closes but still closes the connection, which closes what
		// it holds; every field is cleared below, so a later connect() rebuilds everything.
		try {
			if (isJMSSenderCreated()) {
				jmsSender.close();
			}

			if (isJMSReceiverCreated()) {
				jmsReceiver.close();
			}

			if (isJMSSessionOpened()) {
				jmsSession.close();
			}

			if (isJMSConnected()) {
				jmsConnection.stop();
				jmsConnection.close();
			}

		} catch (JMSException e) {
			if (!silent) {
				logger.error(e.getMessage(), e);
			}
			if (isJMSConnected()) {
				try {
					jmsConnection.close();
				} catch (JMSException e1) {
					// ignore
				}
			}
		}

		jmsSender = null;
		jmsReceiver = null;
		jmsSession = null;
		jmsConnection = null;
	}

	public void close() {
		close(false);
	}

	/**
	 * Does nothing when commits are switched off or no session is open. Under JMS, commit on a
	 * session created with isTransacted false throws, and that error arrives here as
	 * JMSExceptionNode.
	 */
	public void commit() throws JMSExceptionNode {

		if (isActiveCommit && isJMSSessionOpened()) {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Committing JMS session.");
				}
				jmsSession.commit();
			} catch (JMSException e) {
				String errMsg = "Error commintig session.";

				throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
			}
		}
	}

	/**
	 * Builds only what is missing, in the order connection, session, consumer, producer, because
	 * each step requires the one before it. Calling it again after a partial failure resumes from
	 * the first missing object, and isConnected becomes true only after all steps have run. A
	 * missing receive or send destination leaves that consumer or producer null without failing.
	 */
	public void connect() throws JMSExceptionNode {

		if (logger.isDebugEnabled()) {
			logger.debug("Connecting to server");
		}

		if (!isJMSConnected()) {
			jmsConnection = getJMSConnection();
			try {
				// Provider name and client ID are only logged and stored; if reading them fails,
				// the previous values are kept.
				jmsProviderName = jmsConnection.getMetaData()
				        .getJMSProviderName();
				jmsClientID = jmsConnection.getClientID();

			} catch (JMSException e1) {
				// ignore it
			}
			if (logger.isInfoEnabled()) {
				String infoMsg = "Connected to JMS provider name '"
				        + jmsProviderName + "', client ID '" + jmsClientID
				        + "': <" + jmsConnection.toString() + ">";
				logger.info(infoMsg);
			}
		}

		if (!isJMSSessionOpened()) {
			jmsSession = getJMSSession();

			if (logger.isDebugEnabled()) {
				logger.debug("Opened session: <" + jmsSession.toString() + ">");
			}
		}

		if (!isJMSReceiverCreated()) {

			jmsReceiver = getJMSReceiver(receiverSelector);

			if (logger.isInfoEnabled()) {
				if (jmsReceiver != null) {

					logger.info("Created message consumer on destination '"
					        + receiveDestination + "': <"
					        + jmsReceiver.toString() + ">");

				}
			}
		}
		if (!isJMSSenderCreated()) {
			jmsSender = getJMSSender();

			if (logger.isInfoEnabled()) {
				if (jmsSender != null) {
					logger.info("Created message producer on destination '"
					        + sendDestination + "': <" + jmsSender.toString()
					        + ">");
				}
			}
		}

		isConnected = true;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public boolean isJMSInitFactory() {
		return jmsConnectionFactory != null;
	}

	public boolean isJMSConnected() {
		return jmsConnection != null;
	}

	public boolean isJMSSenderCreated() {
		return jmsSender != null;
	}

	/**
	 * Same as the default consumer: receiveDestination with receiverSelector.
	 */
	public MessageConsumer getJMSReceiver() throws JMSExceptionNode {
		return getJMSReceiver(null, null);
	}

	public MessageConsumer getJMSReceiver(String selector)
	        throws JMSExceptionNode {
		return getJMSReceiver(null, selector);
	}

	/**
	 * A null destination or selector falls back to receiveDestination or receiverSelector. The
	 * session must be open. Returns null, not an error, when no destination is available either
	 * way.
	 */
	public MessageConsumer getJMSReceiver(Destination destination,
	        String selector) throws JMSExceptionNode {
		if (!isJMSSessionOpened()) {
			String errMsg = "Error starting receiver. The JMS session is not started";
			throw new JMSExceptionNode(errMsg);
		}

		if (destination == null && receiveDestination == null) {
			if (logger.isDebugEnabled()) {
				logger
				        .debug("No receive queue is defined. The JMS receiver will not be create.");
			}
			return null;
		}

		MessageConsumer msgReceiver = null;
		try {
			if (destination == null) {
				destination = receiveDestination;
			}

			if (selector == null) {
				selector = receiverSelector;
			}

			if (logger.isDebugEnabled()) {
				logger.debug("Opening JMS queue  '" + destination.toString()
				        + "'");
			}
			msgReceiver = jmsSession.createConsumer(destination, selector);

			if (logger.isDebugEnabled()) {
				logger.debug("Created message consumer with JMS selector: <"
				        + selector + ">");
			}

			return msgReceiver;
		} catch (JMSException e) {
			if (msgReceiver != null) {
				try {
					msgReceiver.close();
				} catch (JMSException e1) {
					// ignore
				}
			}
			String errMsg = "Error creating JMS message consumer on destination '"
			        + destination + "'";

			if (selector != null) {
				errMsg += " with JMS selector '" + selector + "'";
			}
			errMsg += " using current session: " + jmsSession.toString();

			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}

	}

	/**
	 * Always targets sendDestination. Returns null when it is unset, so sendMessage(TextMessage)
	 * later reports that no sender exists.
	 */
	public MessageProducer getJMSSender() throws JMSExceptionNode {
		if (!isJMSSessionOpened()) {
			String errMsg = "Error starting sender. The JMS session is not started";
			throw new JMSExceptionNode(errMsg);
		}

		if (sendDestination == null) {
			if (logger.isDebugEnabled()) {
				logger
				        .debug("No send queue is defined. The JMS sender will not be create.");
			}
			return null;
		}

		MessageProducer msgSender = null;

		try {
			msgSender = jmsSession.createProducer(sendDestination);
			return msgSender;
		} catch (JMSException e) {
			if (msgSender != null) {
				try {
					msgSender.close();
				} catch (JMSException e1) {
					// ignore
				}
			}
			String errMsg = "Error creating message producer on queue '"
			        + sendDestination + "' using current session: "
			        + jmsSession.toString();
			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}
	}

	/**
	 * Creates a new session on the stored connection. Under JMS the acknowledge mode is ignored
	 * when isTransacted is true; delivery then depends on commit() and rollback().
	 */
	public Session getJMSSession() throws JMSExceptionNode {
		if (!isJMSConnected()) {
			String errMsg = "Error starting session. The JMS connection is not started";
			throw new JMSExceptionNode(errMsg);
		}

		Session session = null;

		try {
			if (logger.isDebugEnabled()) {
				String debMsg = "Creating a";
				if (isTransacted) {
					debMsg += " transacted";
				}

				debMsg += " session.";
				logger.debug(debMsg);
			}
			session = jmsConnection.createSession(isTransacted,
			        Session.AUTO_ACKNOWLEDGE);
			return session;
		} catch (JMSException e) {
			if (session != null) {
				try {
					session.close();
				} catch (JMSException e1) {
					// ignore
				}
			}
			String errMsg = "Error creating JMS session using current connection: "
			        + jmsConnection.toString();

			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}
	}

	/**
	 * connect() must have opened the session first, since jmsSession is used here without a null
	 * check.
	 */
	public Queue getJMSQueue(String queueName) throws JMSExceptionNode {

		try {
			return jmsSession.createQueue(queueName);
		} catch (JMSException e) {
			String errMsg = "Error creating queue '" + queueName
			        + "' using current session: " + jmsSession.toString();

			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}

	}

	/**
	 * Same precondition as getJMSQueue: the session must already be open.
	 */
	public Topic getJMSTopic(String topicName) throws JMSExceptionNode {

		try {
			return jmsSession.createTopic(topicName);
		} catch (JMSException e) {
			String errMsg = "Error creating topic '" + topicName
			        + "' using current session: " + jmsSession.toString();

			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}

	}

	/**
	 * The session must be open. A null correlationId leaves the message's correlation ID unset.
	 */
	public TextMessage getJMSTextMessage(String message, String correlationId)
	        throws JMSExceptionNode {

		if (!isJMSSessionOpened()) {
			String errMsg = "Error creating text message. The JMS session is not started";
			throw new JMSExceptionNode(errMsg);
		}

		TextMessage textMsg = null;
		try {
			textMsg = jmsSession.createTextMessage(message);
			if (correlationId != null) {
				textMsg.setJMSCorrelationID(correlationId);
			}

			return textMsg;
		} catch (JMSException e) {
			String errMsg = "Error creating JMS text message.";

			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}
	}

	public TextMessage getJMSTextMessage(String message)
	        throws JMSExceptionNode {
		return getJMSTextMessage(message, null);
	}

	public boolean isJMSReceiverCreated() {
		return jmsReceiver != null;
	}

	public boolean isJMSSessionOpened() {
		return jmsSession != null;
	}

	/**
	 * Uses the default consumer with timeout -1, which the private receiveMessage maps to
	 * receiveNoWait, so it returns null at once when nothing is waiting.
	 */
	public TextMessage receiveMessage() throws JMSExceptionNode {
		return receiveMessage(jmsReceiver, -1);
	}

	/**
	 * A timeout of 0 or more goes to receive(timeout), where in JMS 0 means waiting with no limit;
	 * a negative value means no wait.
	 */
	public TextMessage receiveMessage(long timeout) throws JMSExceptionNode {
		return receiveMessage(jmsReceiver, timeout);
	}

	/**
	 * Builds a temporary consumer on the given destination with no selector and polls it once
	 * without waiting.
	 */
	public TextMessage receiveMessage(Destination destination)
	        throws JMSExceptionNode {
		return receiveMessage(-1, destination, null);
	}

	public TextMessage receiveMessage(long timeout, Destination destination)
	        throws JMSExceptionNode {

		return receiveMessage(timeout, destination, null);
	}

	/**
	 * Chooses the consumer by which arguments are null. Both null: the default consumer on
	 * receiveDestination, kept open. Only the destination null: the default consumer is closed and
	 * a temporary one with the selector is made on receiveDestination. Destination given: a
	 * temporary consumer on it, with the selector if any, while the default consumer stays open.
	 * Temporary consumers are closed in finally.
	 */
	public TextMessage receiveMessage(long timeout, Destination destination,
	        String selector) throws JMSExceptionNode {

		MessageConsumer receiver = null;
		boolean closeReceiver = false;

		if (!isJMSSessionOpened()) {
			String errMsg = "Error receiving message. The JMS session is not started";

			throw new JMSExceptionNode(errMsg);
		}

		try {

			if (destination == null || selector == null) {

				if (destination == null && selector == null) {
					destination = receiveDestination;
					receiver = jmsReceiver;
				} else {

					// Closing the default consumer leaves only the selector's consumer on
					// receiveDestination during the receive; finally recreates the default one.
					if (destination == null) {
						jmsReceiver.close();
						jmsReceiver = null;
						// ripristina la coda di input
						destination = receiveDestination;
					}

					receiver = jmsSession
					        .createConsumer(destination, selector);
					closeReceiver = true; // nel finally devo chiudere il
					// receiver
				}
			} else {
				receiver = jmsSession.createConsumer(destination, selector);
				closeReceiver = true;
			}

			if (logger.isDebugEnabled()) {
				logger
				        .debug("Receiving message to JMS destination: '"
				                + destination.toString()
				                + "' with selector: "
				                + receiver.getMessageSelector());
			}

			return receiveMessage(receiver, timeout);
		} catch (JMSException e) {

			String errMsg = "Error receiving message from  destination: '"
			        + destination.toString() + "'";
			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		} finally {

			try {
				if (receiver != null && closeReceiver) {
					receiver.close();
				}
			} catch (JMSException e) {
				logger.error(e.getMessage(), e);
			}

			// Rebuilds the default consumer with the configured selector whenever it is missing,
			// which covers the one closed above. With no receive destination, getJMSReceiver
			// returns null again.
			if (jmsReceiver == null) {
				jmsReceiver = getJMSReceiver(getReceiverSelector());
			}

			receiver = null;
		}

	}

	/**
	 * Receives with the given consumer. A timeout of 0 or more waits up to that many milliseconds
	 * (0 without limit), and a negative timeout polls once. A null result from a timeout passes
	 * the cast and is returned as null.
	 */
	private TextMessage receiveMessage(MessageConsumer receiver, long timeout)
	        throws JMSExceptionNode {

		if (!isJMSReceiverCreated(receiver)) {
			String errMsg = "Error receiving message. The JMS receiver is not created";

			throw new JMSExceptionNode(errMsg);
		}

		TextMessage txtMessage = null;
		Message message = null;
		try {
			if (timeout >= 0) {

				message = receiver.receive(timeout);
			} else {
				message = receiver.receiveNoWait();
			}

			// A message that is not a TextMessage fails this cast, so txtMessage stays null and
			// the ClassCastException branch below handles it.
			txtMessage = (TextMessage) message;
		} catch (JMSException e) {
			// JMS errors are raised only while connected; once close() has begun they are dropped
			// and null is returned.
			if (isConnected) {
				throw new JMSExceptionNode(e.getMessage(), e, e
				        .getLinkedException());
			}
		} catch (ClassCastException e) {
			try {
				String errMsg = "The message '" + message.getJMSMessageID()
				        + "' is not a valide message."
				        + " Only text messages are supported.";
				throw new JMSExceptionNode(errMsg, e);

			} catch (JMSException e1) {
				// Ignore
			}
		}
		return txtMessage;
	}

	private boolean isJMSReceiverCreated(MessageConsumer receiver) {
		return receiver != null;
	}

	/**
	 * Rolls back whenever a session is open, regardless of isActiveCommit.
	 */
	public void rollback() throws JMSExceptionNode {

		if (isJMSSessionOpened()) {
			try {
				if (logger.isDebugEnabled()) {
					logger.debug("Rollback JMS session.");
				}
				jmsSession.rollback();
			} catch (JMSException e) {
				String errMsg = "Error rollback session.";

				throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
			}
		}
	}

	/**
	 * Sends through the default producer made by connect(); fails when no send destination was
	 * configured at that time.
	 */
	public void sendMessage(TextMessage message) throws JMSExceptionNode {
		sendMessage(jmsSender, message);
	}

	private void sendMessage(MessageProducer sender, TextMessage message)
	        throws JMSExceptionNode {
		if (!isJMSSenderCreated(sender)) {
			String errMsg = "Error sending message. The JMS sender is not been created";
			throw new JMSExceptionNode(errMsg);
		}
		Destination destinationName = null;

		try {
			destinationName = sender.getDestination();

			if (logger.isDebugEnabled()) {
				logger.debug("Sending message to JMS queue: '"
				        + destinationName + "'");
			}

			sender.send(message);

		} catch (JMSException e) {
			String errMsg = "Error sending message to destination: '"
			        + destinationName + "'";
			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		}

	}

	private boolean isJMSSenderCreated(MessageProducer sender) {
		return sender != null;
	}

	/**
	 * Spedisce un messaggio ad una destinazione tramite un producer dedicato,
	 * creato sulla sessione corrente e chiuso dopo l'invio.
	 * 
	 * @param destination
	 * @param message
	 */
	public void sendMessage(Destination destination, TextMessage message)
	        throws JMSExceptionNode {

		MessageProducer sender = null;

		if (!isJMSSessionOpened()) {
			String errMsg = "Error sending message. The JMS session is not started";

			throw new JMSExceptionNode(errMsg);
		}

		try {

			sender = jmsSession.createProducer(destination);
			sendMessage(sender, message);

		} catch (JMSException e) {
			String errMsg = "Error creating new message producer to destination: '"
			        + destination + "'";
			throw new JMSExceptionNode(errMsg, e, e.getLinkedException());
		} finally {
			try {
				if (sender != null) {
					sender.close();
				}
			} catch (JMSException e) {
				// ignore
			}

			sender = null;
		}

	}

	/**
	 * @return the queueConnectionFactoryUri
	 */
	public URI getQueueConnectionFactoryUri() {
		return connectionFactoryUri;
	}

	/**
	 * @param queueConnectionFactoryUri
	 *            the queueConnectionFactoryUri to set
	 */
	public void setQueueConnectionFactoryUri(URI queueConnectionFactoryUri) {
		// Sets the URI that initJMSFactory reads, so it must be called before initJMSFactory.
		this.connectionFactoryUri = queueConnectionFactoryUri;
	}

	/**
	 * @return the serverInputServiceDestinationUri
	 */
	public URI getServerInputServiceDestinationUri() {
		return serverInputServiceDestinationUri;
	}

	/**
	 * @param serverInputServiceDestinationUri
	 *            the serverInputServiceDestinationUri to set
	 */
	public void setServerInputServiceDestinationUri(
	        URI serverInputServiceDestinationUri) {
		// Takes effect only at the next initJMSFactory, which turns it into sendDestination.
		this.serverInputServiceDestinationUri = serverInputServiceDestinationUri;
	}

	/**
	 * @return the serverOutputServiceDestinationUri
	 */
	public URI getServerOutputServiceDestinationUri() {
		return serverOutputServiceDestinationUri;
	}

	/**
	 * @param serverOutputServiceDestinationUri
	 *            the serverOutputServiceDestinationUri to set
	 */
	public void setServerOutputServiceDestinationUri(
	        URI serverOutputServiceDestinationUri) {
		// Takes effect only at the next initJMSFactory, which turns it into receiveDestination.
		this.serverOutputServiceDestinationUri = serverOutputServiceDestinationUri;
	}

	/**
	 * @return the sendDestination
	 */
	public Destination getSendDestination() {
		return sendDestination;
	}

	/**
	 * @param sendDestination
	 *            the sendDestination to set
	 */
	public void setSendDestination(Destination sendDestination) {
		// Overwritten by initJMSFactory when serverInputServiceDestinationUri is set. The default
		// producer uses the value current when connect() creates it.
		this.sendDestination = sendDestination;
	}

	/**
	 * @return the receiveDestination
	 */
	public Destination getReceiveDestination() {
		return receiveDestination;
	}

	/**
	 * @param receiveDestination
	 *            the receiveDestination to set
	 */
	public void setReceiveDestination(Destination receiveDestination) {
		this.receiveDestination = receiveDestination;
	}

	/**
	 * @return the receiverSelector
	 */
	public String getReceiverSelector() {
		return receiverSelector;
	}

	/**
	 * @param receiverSelector
	 *            the receiverSelector to set
	 */
	public void setReceiverSelector(String receiverSelector) {
		// Applies to consumers created afterwards, including the default consumer rebuilt after a
		// selector receive; an existing default consumer keeps its old selector.
		this.receiverSelector = receiverSelector;
	}

	/**
	 * @return the jmsProviderName
	 */
	public String getJmsProviderName() {
		return jmsProviderName;
	}

	/**
	 * @param jmsProviderName
	 *            the jmsProviderName to set
	 */
	public void setJmsProviderName(String jmsProviderName) {
		this.jmsProviderName = jmsProviderName;
	}

	/**
	 * @return the jmsClientID
	 */
	public String getJmsClientID() {
		return jmsClientID;
	}

	/**
	 * @param jmsClientID
	 *            the jmsClientID to set
	 */
	public void setJmsClientID(String jmsClientID) {
		this.jmsClientID = jmsClientID;
	}

	/**
	 * @return the isTransacted
	 */
	public boolean isTransacted() {
		return isTransacted;
	}

	/**
	 * @param isTransacted
	 *            the isTransacted to set
	 */
	public void setTransacted(boolean isTransacted) {
		// Read only when getJMSSession creates a session, so it affects only sessions opened
		// afterwards.
		this.isTransacted = isTransacted;
	}

}
