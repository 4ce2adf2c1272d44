/*
 * Checks OsEventTools: hex encoding and decoding, and toLogDaemonXML, which turns an OsEventObject
 * into LogDaemonXML text using the getter list. The tests cover value formatting, XML escaping and
 * the custom metadata block. They also cover refusing mandatory values that are missing or out of
 * range, and conversions running on several threads at once.
 */
package com.evvador.osevent.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvador.commons.tool.CommonTools;
import com.evvador.osevent.api.OsEventDriverException;
import com.evvador.osevent.example.SendEvent;

import java.lang.reflect.Method;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class OsEventToolsTest {
	// The getters OsEventDriver passes
	private static final List<Method> GETTERS = CommonTools.findGetMethods(OsEventObject.class);

	@Test
	public void hexEncodesAndDecodes() {
		// The boolean picks lower or upper case.
		byte[] bytes = { 0x0A, (byte) 0xFF };
		assertEquals("0aff", OsEventTools.encodeHex(bytes, true));
		assertEquals("0AFF", OsEventTools.encodeHex(bytes, false));
		// Decoding accepts mixed case.
		assertArrayEquals(bytes, OsEventTools.decodeHex("0aFF"));
		// Decoding gives null for an odd length or a non-hex digit.
		assertNull(OsEventTools.decodeHex("0AF"));
		assertNull(OsEventTools.decodeHex("0G"));
	}

	@Test
	public void logDaemonXmlHoldsTheFormattedValues() throws Exception {
		OsEventObject event = SendEvent.newEvent();
		event.setStartDate(Date.valueOf("2026-12-17"));
		// The seven added milliseconds appear as the last two digits of SPOSSTME, 07, after the
		// hours, minutes and seconds.
		event.setStartTime(new Time(Time.valueOf("13:05:09").getTime() + 7));
		// All five XML special characters are present, so each escape is checked.
		event.setSourceFileName("a<b & \"c\" 'd'>.txt");
		// An empty string gives a self-closing element, like SPOSJOBN, whose value is never set.
		event.setFileDescription("");
		Map<String, String> userArea = new LinkedHashMap<String, String>();
		userArea.put("customer", "A&B");
		// A null metadata value becomes an empty element. UserArea is placed in CDATA after the
		// XML header, with its own content still escaped.
		userArea.put("empty", null);
		event.setCustomMetadata(userArea);

		String xml = OsEventTools.toLogDaemonXML(GETTERS, event);

		assertTrue(xml, xml.startsWith(OsEventTools.XMLPREFIX + "<LogDaemonXML>"));
		assertTrue(xml, xml.endsWith("</LogDaemonXML>" + OsEventTools.XMLSUFFIX));
		assertTrue(xml, xml.contains("<SPOSELAB>EXAMPLE</SPOSELAB>"));
		assertTrue(xml, xml.contains("<SPOSSDTE>20261217</SPOSSDTE>"));
		assertTrue(xml, xml.contains("<SPOSSTME>13050907</SPOSSTME>"));
		assertTrue(xml, xml.contains("<SPOSSFNM>a&lt;b &amp; &quot;c&quot; &apos;d&apos;&gt;.txt</SPOSSFNM>"));
		assertTrue(xml, xml.contains("<SPOSBYTE>1024</SPOSBYTE>"));
		assertTrue(xml, xml.contains("<SPOSDESC/>"));
		assertTrue(xml, xml.contains("<SPOSJOBN/>"));
		assertTrue(xml, xml.contains("<SPOSAPPL><![CDATA[" + OsEventTools.XMLHEADER
				+ "<UserArea ver=\"1.0\"><customer>A&amp;B</customer><empty/></UserArea>]]></SPOSAPPL>"));

		// An empty map gives an empty SPOSAPPL, not an empty UserArea.
		event.setCustomMetadata(new LinkedHashMap<String, String>());
		assertTrue(OsEventTools.toLogDaemonXML(GETTERS, event).contains("<SPOSAPPL/>"));
	}

	@Test
	public void eventsConvertedAtOnceKeepTheirOwnDates() throws Exception {
		// 400 conversions on four threads, each with its own date, check that every XML holds its
		// own event's date.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (int i = 0; i < 400; i++) {
			Date day = Date.valueOf("2026-0" + (i % 9 + 1) + "-1" + (i % 10));
			results.add(pool.submit(() -> {
				OsEventObject event = SendEvent.newEvent();
				event.setStartDate(day);
				String xml = OsEventTools.toLogDaemonXML(GETTERS, event);
				// A mismatch returns the date and the XML so the failure message shows them; null
				// means the date matched.
				return xml.contains("<SPOSSDTE>" + day.toString().replace("-", "") + "</SPOSSDTE>") ? null : day + " " + xml;
			}));
		}
		pool.shutdown();
		for (Future<String> result : results) {
			assertNull(result.get());
		}
	}

	@Test
	public void missingMandatoryValueIsRefused() {
		OsEventObject event = SendEvent.newEvent();
		event.setReasonCode(null);
		// Only the start of the message is compared; it names the missing property.
		assertRefused(event, "Mandatory property 'reasonCode' is missing");

		event = SendEvent.newEvent();
		event.setEndTime(null);
		assertRefused(event, "Mandatory property 'endTime' is missing");
	}

	@Test
	public void numberAtOrBelowItsBoundIsRefused() throws Exception {
		OsEventObject event = SendEvent.newEvent();
		// sessionIdentifier must be above 0 and hopLevel above -1 (newEvent's 0 passes), while
		// destinationEndPointType accepts 0.
		event.setSessionIdentifier(0);
		assertRefused(event, "Mandatory property 'sessionIdentifier' is not valid");

		event = SendEvent.newEvent();
		event.setHopLevel(-1);
		assertRefused(event, "Mandatory property 'hopLevel' is not valid");

		event = SendEvent.newEvent();
		event.setDestinationEndPointType(0);
		assertTrue(OsEventTools.toLogDaemonXML(GETTERS, event).contains("<SPOSDETY>0</SPOSDETY>"));
	}

	/**
	 * Only OsEventDriverException counts as a refusal; any other exception fails the test.
	 */
	private static void assertRefused(OsEventObject event, String message) {
		try {
			OsEventTools.toLogDaemonXML(GETTERS, event);
			fail("not refused: " + message);
		} catch (OsEventDriverException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}
}
