/*
 * Gives serializable models a reflective setter that builds a setter name from a property name and
 * invokes the matching public method on any target object, unboxing the value to that method's
 * first parameter type.
 */
package com.pelvano.libs.business.models;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String REGEX = "[a-zA-Z]";

	/**
	 * Matches by name only, among obj's public methods including inherited ones. The first invoke
	 * that succeeds stops the loop, a reflective error is printed and the next method with that
	 * name is tried, and no match leaves obj unchanged.
	 */
	public void setAttrributeValue(Object obj, String property, Object value) {
		String methodName = convertToMethodName(property, obj.getClass(), true);
		Method[] methods = obj.getClass().getMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				Class<?>[] ptrs = method.getParameterTypes();
				try {
					// value must be the wrapper for the parameter type; another box throws
					// ClassCastException, which is not caught here.
					if (ptrs[0] == int.class) {
						method.invoke(obj, ((Integer) value).intValue());
					} else if (ptrs[0] == float.class) {
						// Text with no dot, or with a dot first, is taken as an Integer: 3 becomes
						// 3.0f, while 2.5 (dot at index 1) must arrive as a Float; double setters
						// follow the same rule.
						if (1 > value.toString().indexOf(".")) {
							method.invoke(obj, ((Integer) value).intValue() * 1f);
						} else {
							method.invoke(obj, ((Float) value).floatValue());
						}
					} else if (ptrs[0] == double.class) {
						if (1 > value.toString().indexOf(".")) {
							method.invoke(obj, ((Integer) value).intValue() * 1d);
						} else {
							method.invoke(obj, ((Double) value).doubleValue());
						}
					} else if (ptrs[0] == byte.class) {
						method.invoke(obj, ((Byte) value).byteValue());
					} else if (ptrs[0] == char.class) {
						method.invoke(obj, ((Character) value).charValue());
					} else if (ptrs[0] == boolean.class) {
						method.invoke(obj, ((Boolean) value).booleanValue());
					} else if (ptrs[0] == String.class) {
						method.invoke(obj, value == null ? null : value.toString());
					} else {
						method.invoke(obj, value);
					}
					break;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uppercases the first ASCII letter after the prefix, e.g. realName gives setRealName; a
	 * leading underscore keeps the name, so _id gives set_id. property must be non-empty, since
	 * charAt(0) is read.
	 */
	private String convertToMethodName(String property, Class<?> cls, boolean isSet) {
		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(property);
		StringBuilder sb = new StringBuilder();
		if (isSet) {
			sb.append("set");
		} else {
			try {
				Field field = cls.getDeclaredField(property);
				if (field.getType() == boolean.class || field.getType() == Boolean.class) {
					sb.append("is");
				} else {
					sb.append("get");
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		if (property.charAt(0) != '_' && m.find()) {
			sb.append(m.replaceFirst(m.group().toUpperCase()));
		} else {
			sb.append(property);
		}
		return sb.toString();
	}
}
