/*
 * Exercises CommonTools' reflection helpers on a small nested Bean and on OsEventObject. The
 * helpers covered are string-to-type conversion, setting fields from strings, listing getters and
 * setters, calling a setter by property name, and right padding. Each test makes its own Bean, so
 * no state passes between tests.
 */
package com.evvador.commons.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvador.osevent.impl.OsEventObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommonToolsTest {

	/**
	 * Only count has a getter and setter, and name has none, so the helpers are tried on fields
	 * with and without accessors.
	 */
	public static class Bean {
		public int count = 5;
		/**
		 * Private, yet the test reads it directly because Bean is nested in the test class;
		 * invokeField has to reach it by reflection.
		 */
		private String name = "old";

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	@Test
	public void convertParsesIntoTheTargetType() throws Exception {
		// Primitive and wrapper targets both give the wrapper value, and for char only the first
		// character is kept, so 'xy' gives 'x'.
		assertEquals(Integer.valueOf(-42), CommonTools.convert("-42", int.class));
		assertEquals(Long.valueOf(7), CommonTools.convert("7", Long.class));
		assertEquals(Double.valueOf(2.5), CommonTools.convert("2.5", double.class));
		assertEquals(Boolean.TRUE, CommonTools.convert("true", boolean.class));
		assertEquals(Character.valueOf('x'), CommonTools.convert("xy", char.class));
		String text = "as is";
		// assertSame rather than assertEquals: a String target hands back the same instance, not a
		// copy.
		assertSame(text, CommonTools.convert(text, String.class));
	}

	@Test
	public void convertRefusesWhatItCannotParse() {
		try {
			// A failed parse throws with the input quoted in the message and the parsing exception
			// kept as the cause.
			CommonTools.convert("abc", int.class);
			fail("a non-number converted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'abc'"));
			assertTrue(e.getCause() != null);
		}
		try {
			// StringBuilder has no parse method, so the failure comes before any parsing and its
			// message says so.
			CommonTools.convert("x", StringBuilder.class);
			fail("a type without parse method converted");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Parse method not found"));
		}
	}

	@Test
	public void invokeFieldSetsConvertedValuesAndSkipsBlanks() throws Exception {
		Bean bean = new Bean();
		CommonTools.invokeField(bean, CommonTools.findDeclaredField(Bean.class, "count"), "12");
		assertEquals(12, bean.count);
		CommonTools.invokeField(bean, CommonTools.findField(Bean.class, "name"), "new");
		assertEquals("new", bean.name);

		// A blank string, a null value and a null Field each leave the bean untouched, so the
		// values set above remain.
		CommonTools.invokeField(bean, CommonTools.findDeclaredField(Bean.class, "name"), "  ");
		CommonTools.invokeField(bean, CommonTools.findDeclaredField(Bean.class, "count"), null);
		CommonTools.invokeField(bean, null, "1");
		assertEquals("new", bean.name);
		assertEquals(12, bean.count);

		try {
			// Conversion fails before the field is written, so count keeps 12.
			CommonTools.invokeField(bean, CommonTools.findDeclaredField(Bean.class, "count"), "twelve");
			fail("a non-number was set on an int field");
		} catch (Exception e) {
			assertEquals(12, bean.count);
		}
	}

	@Test
	public void findMethodsLeavesOutInvisibleMethodsAndGetClass() {
		List<String> setters = names(CommonTools.findSetMethods(OsEventObject.class));
		assertTrue(setters.contains("setElabCode"));
		assertTrue(setters.contains("setOriginalQM"));
		// setFlowCorrelationKey is expected to be missing from the setters, while
		// getFlowCorrelationKey is still listed as a getter.
		assertFalse(setters.contains("setFlowCorrelationKey"));

		List<String> getters = names(CommonTools.findGetMethods(OsEventObject.class));
		assertTrue(getters.contains("getFlowCorrelationKey"));
		// getClass, inherited from Object, is not reported as a getter.
		assertFalse(getters.contains("getClass"));
	}

	@Test
	public void setMethodCallsThePrimitiveSetter() throws Exception {
		Bean bean = new Bean();
		// Given the bare property name, the getter's primitive int return type is reported.
		assertEquals(int.class, CommonTools.getMethodReturnType(bean, "count"));
		// The leading space in the name is tolerated, and the Integer reaches the primitive int
		// setter.
		CommonTools.setMethod(bean, " count", Integer.valueOf(9));
		assertEquals(9, bean.count);
		try {
			// A String is not converted for a setter; the call fails and the message quotes the
			// setter's name.
			CommonTools.setMethod(bean, "count", "9");
			fail("a String reached an int setter");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'setCount'"));
		}
	}

	@Test
	public void filledRightStringPadsButNeverCuts() {
		assertEquals("ab***", CommonTools.filledRightString("ab", 5, '*'));
		// Text longer than the width comes back whole, not cut to five characters.
		assertEquals("abcdef", CommonTools.filledRightString("abcdef", 5, '*'));
	}

	private static List<String> names(List<Method> methods) {
		List<String> names = new ArrayList<String>();
		for (Method method : methods) {
			names.add(method.getName());
		}
		return names;
	}
}
