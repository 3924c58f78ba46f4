/*
 * Appends the pairs in the map's own iteration order, with a newline before every pair including
 * the first: {5=2} gives a newline then 5=2, and an empty map gives an empty string.
 */
package com.quaderia.util;

import java.util.Map;

/**
 * Debug text for a map of list item ids to values, one "id=value" pair per line.
 */
public final class MapFormatter {

	private MapFormatter() {
	}

	public static String format(Map<Long, Integer> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Long, Integer> entry : map.entrySet()) {
			sb.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
