package com.evvador.commons.tool;

import com.evvador.commons.annotation.AnnMethodInvisibleReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonTools {
	private static final Log				logger				= LogFactory.getLog(CommonTools.class);

	// Maps primitive type names to their wrapper classes
	private static Map<String, Class<?>>	builtInTypesMap		= new HashMap<String, Class<?>>();

	public final static String				LINE_SEPARATOR;

	static {
		// Keyed by simple name because primitive Class objects report names such as "int". Wrapper
		// classes report "Integer" and so on, so they are never keys.
		builtInTypesMap.put("int", Integer.class);
		builtInTypesMap.put("long", Long.class);
		builtInTypesMap.put("double", Double.class);
		builtInTypesMap.put("float", Float.class);
		builtInTypesMap.put("boolean", Boolean.class);
		builtInTypesMap.put("char", Character.class);
		builtInTypesMap.put("byte", Byte.class);
		builtInTypesMap.put("short", Short.class);

		LINE_SEPARATOR = System.getProperty("line.separator");
	}

	public static Class<?> getMethodReturnType(Object obj, String methodName) throws Exception {
		Class<?> klass = obj.getClass();
		Method getMethod;
		String getMethoName;

		// Determine the method name to be invoked
		methodName = methodName.trim();
		// Builds a bean getter name, so " count" becomes "getCount". An empty or all-blank name
		// throws StringIndexOutOfBoundsException at charAt(0).
		getMethoName = "get" + Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1);
		// A null parameter array counts as no parameters, so only a zero-argument getter matches.
		// A missing one raises NoSuchMethodException.
		getMethod = klass.getMethod(getMethoName, null);
		return getMethod.getReturnType();
	}

	public static void setMethod(Object obj, String methodName, Object value) throws Exception {
		setMethod(obj, "set", methodName, value);
	}

	public static void setMethod(Object obj, String prefix, String methodName, Object value) throws Exception {
		Class klass = obj.getClass();
		String setMethoName;

		// Determine the method name to be invoked
		methodName = methodName.trim();
		setMethoName = prefix + Character.toUpperCase(methodName.charAt(0)) + methodName.substring(1);
		Class paremterTypes[] = null;
		Object objValue[] = null;
		// A null value selects a no-argument method with the built name, not a setter taking null.
		if (value == null) {
			paremterTypes = new Class[0];
			objValue = new Object[0];
		} else if (value instanceof Integer) {
			paremterTypes = new Class[] { int.class };
			objValue = new Object[] { value };
		} else if (value instanceof Long) {
			paremterTypes = new Class[] { long.class };
			objValue = new Object[] { value };
		} else if (value instanceof Double) {
			paremterTypes = new Class[] { double.class };
			objValue = new Object[] { value };
		} else {
			paremterTypes = new Class[] { value.getClass() };
			objValue = new Object[] { value };
		}

		// Any lookup or invocation failure is rethrown with the built name and the value in the
		// message, including an exception thrown by the target method itself.
		try {
			Method method = klass.getMethod(setMethoName, paremterTypes);
			method.invoke(obj, objValue);
		} catch (Exception e) {
			String msg = "Error invoking destination method '" + setMethoName + "' with this value: '" + value + "'";
			throw new Exception(msg, e);
		}
	}

	// Finds public non-static methods with the given prefix and number of
	// parameters, optionally requiring a non-void return type
	public static List<Method> findMethods(Class<?> klass, String prifixMethodName, int numberOfParameter, boolean isReturnType) {
		List<Method> methodList = new ArrayList<Method>();
		Method[] allMethods = klass.getMethods();
		AnnMethodInvisibleReflection invisibleToReflaction;
		for (int i = 0; i < allMethods.length; i++) {
			Method method = allMethods[i];
			boolean isFoundMethod = false;
			String methodName = method.getName();
			// If the method is set as invisible, will not find these methods
			invisibleToReflaction = method.getAnnotation(AnnMethodInvisibleReflection.class);
			// The prefix plus "Class" is excluded so that Object.getClass never shows up as a bean
			// getter.
			if (invisibleToReflaction == null && methodName.startsWith(prifixMethodName) && (!methodName.equals(prifixMethodName + "Class"))) {
				isFoundMethod = Modifier.isPublic(method.getModifiers()) && !Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == numberOfParameter;
				if (isReturnType) {
					isFoundMethod = isFoundMethod && !method.getReturnType().equals(void.class);
				}

				// Either getter or setter is found and all necessary checkups
				// have been performed. Add it to the list
				if (isFoundMethod) {
					methodList.add(method);
				}
			}
		}

		return methodList;
	}

	public static List<Method> findGetMethods(Class<?> klass) {
		return findMethods(klass, "get", 0, true);
	}

	public static List<Method> findSetMethods(Class<?> klass) {
		return findMethods(klass, "set", 1, false);
	}

	// Inspects the fields of the given class, gets the first field matching the
	// given fieldName and returns it back
	public static Field findField(Class<?> klass, String fieldName) {
		if (klass == null) {
			return null;
		}

		try {
			// getField sees public fields, inherited ones included. The search returns null when
			// no class in the chain has the name.
			Field field = klass.getField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			// The field doesn't exist as public field, search the fields declared
			// in this class and then climb up into super class hierarchy
			return findDeclaredField(klass, fieldName);
		}
	}

	public static Field findDeclaredField(Class<?> klass, String fieldName) {
		if (klass == null) {
			return null;
		}

		try {
			Field field = klass.getDeclaredField(fieldName);
			field.setAccessible(true);
			return field;
		} catch (Exception e) {
			// The field isn't declared in this class, climb up into super
			// class hierarchy and search for any matching field having the given
			// name
			return findDeclaredField(klass.getSuperclass(), fieldName);
		}
	}

	public static void invokeField(Object objInstance, Field field, String value) throws Exception {
		try {
			// A null field, a null value or a blank value leaves the field untouched. Otherwise
			// the value is converted to the field's declared type before being set.
			if (field != null && value != null && value.trim().length() > 0) {
				field.setAccessible(true);
				field.set(objInstance, convert(value, field.getType()));
			}
		} catch (IllegalArgumentException e) {
			throw new Exception("Error invoking  field '" + field.getName() + "' with this values: '" + value + "'", e);
		} catch (IllegalAccessException e) {
			throw new Exception("Error invoking  field '" + field.getName() + "' with this values: '" + value + "'", e);
		} catch (SecurityException e) {
			throw new Exception("Error invoking  field '" + field.getName() + "' with this values: '" + value + "'", e);
		}
	}

	public static Object convert(String src, Class<?> type) throws Exception {
		Method[] methods;
		Method method;
		Class<?>[] parameterTypesArray;
		String name;
		Object res = null;
		Method parsingMethod = null;
		boolean converted = false;

		// String targets need no parsing, so the source is returned unchanged, null included.
		if (type.getSimpleName().equals("String")) {
			return src;
		}

		// Search for parse method.
		// NB it is necessary to transform primitive type
		// into corresponding Class
		type = obtainClassFromPrimitiveType(type);

		if (logger.isDebugEnabled()) {
			logger.debug("Found primitive type: " + type.getName());
		}

		methods = type.getMethods();

		// Iterate over the found methods an try to get
		// the conversion method
		for (Method element : methods) {
			method = element;

			parameterTypesArray = method.getParameterTypes();
			name = method.getName();
			// The first public static-style parse method taking one String-compatible parameter is
			// used. For example, convert("2.5", double.class) calls Double.parseDouble and yields
			// Double 2.5.
			if (name.startsWith("parse") && parameterTypesArray.length == 1 && parameterTypesArray[0].isAssignableFrom(String.class)) {
				parsingMethod = method;
				break;
			}
		}

		// Character has no parse method, it is converted directly below
		if (parsingMethod == null && !type.isAssignableFrom(Character.class)) {
			throw new Exception("Parse method not found for type:" + type);
		}

		if (logger.isDebugEnabled() && parsingMethod != null) {
			logger.debug("Found parsing method: " + parsingMethod.getName());
		}

		// Converting occurs here
		if (!converted) {
			if (type.isAssignableFrom(Character.class)) {
				// Only the first character is kept, so "xy" gives 'x'. An empty source throws
				// StringIndexOutOfBoundsException.
				res = new Character(src.charAt(0));
				converted = true;
			} else {
				try {
					// Parse methods are static, hence the null target. A parse failure such as
					// NumberFormatException arrives wrapped and is rethrown with the source value.
					res = parsingMethod.invoke(null, new Object[] { src });
					converted = true;
				} catch (Exception e) {
					throw new Exception("Unable convert value '" + src + "' to String using " + parsingMethod.getName(), e);
				}
			}
		}

		// Control flow should never go
		// through this code block
		if (!converted) {
			throw new Exception("Unable to convert '" + src + "' in " + type.getSimpleName());
		}

		return res;
	}

	public static Class<?> obtainClassFromPrimitiveType(Class<?> type) {
		// Types other than the eight primitives map to themselves, wrappers included.
		Class<?> primitiveClass = builtInTypesMap.get(type.getSimpleName());
		return primitiveClass != null ? primitiveClass : type;
	}

	public static boolean isPrimitiveType(Class<?> type) {
		Class<?> primitiveClass = builtInTypesMap.get(type.getSimpleName());
		return primitiveClass != null;
	}
	
	public static String filledRightString(String padString, int maxSize, char padChar) {
		// Pads on the right up to maxSize, so ("ab", 5, '*') gives "ab***". A string already
		// maxSize long or longer is returned unchanged and never cut.
		int padSize = maxSize - padString.length();
		if (padSize > 0) {
			char paddedCharsBuff[] = new char[maxSize];
			Arrays.fill(paddedCharsBuff, 0, maxSize, padChar);
			padString.getChars(0, padString.length(), paddedCharsBuff, 0);
			return String.valueOf(paddedCharsBuff);
		} else {
			return padString;
		}
	}

	// Dumps in a string format the bean properties read through the given getters
	public static String toString(Object bean, List<Method> methods) {
		StringBuffer sb = new StringBuffer();
		sb.append(LINE_SEPARATOR);

		for (Method method : methods) {
			// Drops the first three characters and lowercases the next, so getFooBar becomes
			// fooBar. Method names must be at least four characters long, since this runs outside
			// the try.
			String propertyName = Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4);
			Object value = null;

			try {
				// A getter that throws is logged and left out of the output, and the remaining
				// getters still print.
				value = method.invoke(bean, null);

				sb.append("\t");
				sb.append(propertyName);
				sb.append(" = '");
				// Byte arrays print element by element, for example [1, 2]. Other values use their
				// toString, and null prints as null.
				if (value instanceof byte[]) {
					sb.append(Arrays.toString((byte[])value));
				} else {
					sb.append(value);
				}
				sb.append("'");
				sb.append(LINE_SEPARATOR);
			} catch (Exception e) {
				logger.error("Error invoking method " + method.getName() + ": " + e.toString());
			}
		}

		return sb.toString();
	}

	public static boolean isValidProperty(String propValue) {
		// Null and whitespace-only values count as not set.
		if (propValue != null && propValue.trim().length() != 0) {
			return true;
		} else {
			return false;
		}
	}
}
