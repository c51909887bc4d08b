/*
 * Splits a rule string of the form KEY=VALUE;KEY=VALUE into a map so that parts such as FREQ or
 * UNTIL can be read by key.
 */
package com.yunos.lifecard.objects;

import java.util.HashMap;

public class RRule {

	public static final String FREQ = "FREQ";
	public static final String BYMONTHDAY = "BYMONTHDAY";
	public static final String BYDAY = "BYDAY";
	public static final String WKST = "WKST";
	public static final String UNTIL = "UNTIL";
	private HashMap<String, String> map;

	public RRule(String rrule) {
		map = new HashMap<String, String>();
		String[] items = rrule.split(";");
		if (items != null) {
			for (String item : items) {
				// Example: "FREQ=WEEKLY;BYDAY=MO" maps FREQ to WEEKLY and BYDAY to MO. An item
				// without "=" is skipped, "A=b=c" keeps only "b", and a repeated key keeps its
				// last value.
				String[] values = item.split("=");
				if (values != null && values.length > 1) {
					map.put(values[0], values[1]);
				}
			}
		}
	}

	public String getValue(String key) {
		return map.get(key);
	}

	public String getString() {
		return "" + map;
	}

}
