package com.evvador.osevent.example;

import com.evvador.osevent.api.AmqDestinationType;
import com.evvador.osevent.api.IntOsEventDriver;
import com.evvador.osevent.api.OsEventConstants;
import com.evvador.osevent.impl.OsEventDriverFactory;
import com.evvador.osevent.impl.OsEventJMSConnector;
import com.evvador.osevent.impl.OsEventObject;

import java.sql.Date;
import java.sql.Time;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jms.TextMessage;

/**
 * The README's example: sends one event to a queue through an OsEventDriver and reads it back
 * with an OsEventJMSConnector. The argument is the broker URL; without it ActiveMQ's in-JVM
 * broker is used.
 */
public class SendEvent {

	public static void main(String[] args) throws Exception {
		String brokerURL = args.length > 0 ? args[0] : "vm://localhost?broker.persistent=false";
		IntOsEventDriver driver = OsEventDriverFactory.getSingleton().createAmqOsEventDriver(brokerURL, "osevent.example", AmqDestinationType.QUEUE);
		driver.connect();

		// Opened before the driver disconnects: the in-JVM broker stops with its last connection
		OsEventJMSConnector receiver = new OsEventJMSConnector(driver.getConnectionFactoryURI(), null, driver.getDestinationURI(), false);
		receiver.connect();

		driver.sendEvent(newEvent());
		driver.disconnect();

		TextMessage message = receiver.receiveMessage(5000);
		System.out.println(message == null ? "No message received" : message.getText());
		receiver.close();
	}

	/**
	 * An event with every mandatory value filled.
	 */
	public static OsEventObject newEvent() {
		Date today = new Date(System.currentTimeMillis());
		Time now = new Time(System.currentTimeMillis());
		OsEventObject event = new OsEventObject();
		event.setElabCode("EXAMPLE");
		event.setStartDate(today);
		event.setStartTime(now);
		event.setEndDate(today);
		event.setEndTime(now);
		event.setSessionIdentifier(1);
		event.setSourceRepository("/data/out");
		event.setSourceEndPoint("NODE1");
		event.setDestinationRepository("/data/in");
		event.setDestinationEndPoint("NODE2");
		event.setDestinationEndPointType(OsEventConstants.DESTINATION_END_POINT_TYPE_REMOTE);
		event.setSourceFileName("orders & returns.txt");
		event.setDestinationFileName("orders.txt");
		event.setFileSize(1024);
		event.setUserIdentifier("user01");
		event.setReasonCode("0");
		event.setCompletionCode(OsEventConstants.COMP_CODE_OK);
		event.setHopLevel(0);
		event.setOriginalPutDate(today);
		event.setOriginalPutTime(now);
		event.setOriginalTimeZone("UTC");
		event.setLocalTimeZone("UTC");
		event.setOperationModality(OsEventConstants.OPER_MODALITY_SEND);

		Map<String, String> userArea = new LinkedHashMap<String, String>();
		userArea.put("customer", "ACME");
		event.setCustomMetadata(userArea);
		return event;
	}
}
