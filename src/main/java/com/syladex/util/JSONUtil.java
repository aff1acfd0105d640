/*
 * Fills a bean from a JSONObject by reflection. Each public one-argument method named "set"
 * followed by an upper-case letter is called with the JSON value stored under the derived property
 * name. Values come from org.json's opt getters, so a missing key still calls the setter, with
 * that getter's default, such as "" for strings or 0 for numbers. Any failure on one setter,
 * including an unsupported parameter type, is swallowed, and the loop moves on to the next method.
 */
package com.syladex.util;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class JSONUtil {

    public static void loadBeanWithJSONObject(Object o, JSONObject jobj) {
        Class cls = o.getClass();
        // getMethods includes inherited public methods, so setters declared in superclasses are
        // filled too.
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            try {
                Method m = methods[i];
                String name = m.getName();
                String camelized = "";
                if (name.startsWith("set")) {
                    camelized = name.substring(3);
                }
                // Names like settle pass the prefix check but fail the upper-case test. A bare
                // "set" leaves camelized empty and is skipped.
                if (camelized.length() > 0 && Character.isUpperCase(camelized.charAt(0)) && m.getParameterTypes().length == 1) {
                    // Lower-cases the first letter only when the second letter is not upper case.
                    // setName gives name and setX gives x, but setURL keeps URL.
                    if (camelized.length() == 1) {
                        camelized = camelized.toLowerCase();
                    } else if (!Character.isUpperCase(camelized.charAt(1))) {
                        camelized = camelized.substring(0, 1).toLowerCase() + camelized.substring(1);
                    }
                    Class paramClass = m.getParameterTypes()[0];
                    if (paramClass.getName().equals(String.class.getName())) {
                        m.invoke(o, jobj.optString(camelized));
                    } else if (paramClass.getName().equals(int.class.getName())) {
                        m.invoke(o, jobj.optInt(camelized));
                    } else if (paramClass.getName().equals(short.class.getName())) {
                        // short, byte and float are read as the wider JSON type and narrowed by a
                        // cast, so 300 stored for a byte setter arrives as 44.
                        m.invoke(o, (short) jobj.optInt(camelized));
                    } else if (paramClass.getName().equals(byte.class.getName())) {
                        m.invoke(o, (byte) jobj.optInt(camelized));
                    } else if (paramClass.getName().equals(long.class.getName())) {
                        m.invoke(o, jobj.optLong(camelized));
                    } else if (paramClass.getName().equals(boolean.class.getName())) {
                        m.invoke(o, jobj.optBoolean(camelized));
                    } else if (paramClass.getName().equals(double.class.getName())) {
                        m.invoke(o, jobj.optDouble(camelized));
                    } else if (paramClass.getName().equals(float.class.getName())) {
                        m.invoke(o, (float) jobj.optDouble(camelized));
                    } else {
                        // Thrown only to reach the catch below, which skips this setter silently.
                        throw new IllegalArgumentException("Type " + paramClass.getName() + " is not supported yet :)");
                    }
                }
            } catch (Exception ex) {
            }
        }
    }
}
