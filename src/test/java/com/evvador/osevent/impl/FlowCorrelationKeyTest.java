/*
 * Checks how a flow correlation key is split into queue manager, queue, user class, file id and
 * internal number. The split is tested both through OsEventObject.setFlowCorrelationKey and
 * through OsEventSp2Helper's build and parse methods. flowKey gives the shared layout: two names
 * padded with spaces to 48 characters, a 4-character class, and then two hex fields.
 */
package com.evvador.osevent.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvador.commons.tool.CommonTools;
import com.evvador.osevent.api.IntSp2FlowCorrelationKey;

import org.junit.Test;

/**
 * OsEventObject.setFlowCorrelationKey and the OsEventSp2Helper key layouts.
 */
public class FlowCorrelationKeyTest {
	/**
	 * 48 hex digits, which decode to 24 bytes.
	 */
	private static final String FILE_ID_HEX = "0123456789abcdef0123456789abcdef0123456789abcdef";
	/**
	 * 16 hex digits, 8 bytes, with only the last byte non-zero.
	 */
	private static final String INT_NUM_HEX = "00000000000000ff";

	private static String flowKey() {
		// 48 + 48 + 4 + 48 + 16 gives a 164-character key.
		return CommonTools.filledRightString("QMGR1", 48, ' ') + CommonTools.filledRightString("QUEUE.IN", 48, ' ') + "UCLS" + FILE_ID_HEX + INT_NUM_HEX;
	}

	@Test
	public void flowCorrelationKeyFillsTheFiveFields() {
		OsEventObject event = new OsEventObject();
		event.setFlowCorrelationKey(flowKey());

		assertEquals(flowKey(), event.getFlowCorrelationKey());
		assertEquals(CommonTools.filledRightString("QMGR1", 48, ' '), event.getOriginalQM());
		assertEquals(CommonTools.filledRightString("QUEUE.IN", 48, ' '), event.getOriginalQ());
		assertEquals("UCLS", event.getOriginalUclass());
		assertEquals(FILE_ID_HEX, event.getOrigMsgFileId());
		assertEquals(INT_NUM_HEX, event.getOrigIntNum());
		// toString lists origIntNum tab-indented with its value in single quotes.
		assertTrue(event.toString(), event.toString().contains("\torigIntNum = '" + INT_NUM_HEX + "'"));
	}

	@Test
	public void shortFlowCorrelationKeyIsPaddedWithPercent() {
		OsEventObject event = new OsEventObject();
		// A short key is filled with '%' to full length before splitting, so QMGR1 gets 43 '%' and
		// every later field is all '%'.
		event.setFlowCorrelationKey("QMGR1");

		assertEquals("QMGR1" + "%".repeat(43), event.getOriginalQM());
		assertEquals("%".repeat(48), event.getOriginalQ());
		assertEquals("%%%%", event.getOriginalUclass());
		assertEquals("%".repeat(48), event.getOrigMsgFileId());
		assertEquals("%".repeat(16), event.getOrigIntNum());

		// Clearing the key makes its getter return null but leaves the split fields as they were.
		event.setFlowCorrelationKey(null);
		assertNull(event.getFlowCorrelationKey());
		assertEquals("%%%%", event.getOriginalUclass());
	}

	@Test
	public void keyStringIsBuiltAndParsedBack() {
		OsEventSp2Helper helper = OsEventSp2Helper.getSingleton();
		String key = helper.buildFlowCorrelationKeyString(new Sp2FlowCorrelationKey("QMGR1", "QUEUE.IN", "UCLS", FILE_ID_HEX, INT_NUM_HEX));
		// Building pads the names with spaces to 48 characters, which reproduces flowKey()
		// exactly.
		assertEquals(flowKey(), key);

		IntSp2FlowCorrelationKey parsed = helper.buildSp2FlowCorrelatorObject(key);
		assertEquals(CommonTools.filledRightString("QMGR1", 48, ' '), parsed.getOriginalQM());
		assertEquals(CommonTools.filledRightString("QUEUE.IN", 48, ' '), parsed.getOriginalQ());
		assertEquals("UCLS", parsed.getOriginalUclass());
		assertEquals(FILE_ID_HEX, parsed.getOrigMsgFileIdAsHex());
		assertEquals(INT_NUM_HEX, parsed.getOrigIntNumAsHex());
		// Hex pairs decode in order: INT_NUM_HEX gives seven zero bytes then 0xff, and index 7 of
		// the file id is the eighth pair, ef.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, (byte) 0xff }, parsed.getOrigIntNumAsByte());
		assertEquals(24, parsed.getOrigMsgFileIdAsByte().length);
		assertEquals((byte) 0xef, parsed.getOrigMsgFileIdAsByte()[7]);
	}

	@Test
	public void uuidIsSanitisedPaddedAndHexEncoded() {
		String uuid = "123e4567-e89b-12d3-a456-426614174000";
		// A UUID does not fit the layout, so its dashes become '%' and 12 '%' pad the 36
		// characters to 48. The byte fields hold '%' text, hex-encoded as 25 per character.
		IntSp2FlowCorrelationKey parsed = OsEventSp2Helper.getSingleton().buildSp2FlowCorrelatorObject(uuid);

		assertEquals("123e4567%e89b%12d3%a456%426614174000" + "%".repeat(12), parsed.getOriginalQM());
		assertEquals("%".repeat(48), parsed.getOriginalQ());
		assertEquals("%%%%", parsed.getOriginalUclass());
		assertEquals("25".repeat(24), parsed.getOrigMsgFileIdAsHex());
		assertEquals("25".repeat(8), parsed.getOrigIntNumAsHex());
	}

	@Test
	public void flowIdLengthKeyWithNonHexSlicesIsReadAsUuid() {
		// The 100 'A' fill QM, Q and the class exactly, but the last two slices are not hex, so
		// the key is read like a UUID and each 'z' is hex-encoded as 7a.
		String key = "A".repeat(100) + "z".repeat(64);
		IntSp2FlowCorrelationKey parsed = OsEventSp2Helper.getSingleton().buildSp2FlowCorrelatorObject(key);

		assertEquals("A".repeat(48), parsed.getOriginalQM());
		assertEquals("AAAA", parsed.getOriginalUclass());
		assertEquals("7a".repeat(24), parsed.getOrigMsgFileIdAsHex());
		assertEquals("7a".repeat(8), parsed.getOrigIntNumAsHex());
	}

	@Test
	public void malformedHexGivesNullBytes() {
		// 'zz' is not hex and '123' has an odd length, so both byte getters return null instead of
		// throwing.
		Sp2FlowCorrelationKey key = new Sp2FlowCorrelationKey("QM", "Q", "UC", "zz", "123");
		assertNull(key.getOrigMsgFileIdAsByte());
		assertNull(key.getOrigIntNumAsByte());
	}
}
