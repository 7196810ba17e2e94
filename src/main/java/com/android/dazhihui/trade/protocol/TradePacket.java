/*
 * A two-way codec between the key=value text format and a header map plus a list of row maps.
 * Requests are built with put and sent with toBytes, which writes only the header line. Replies
 * come in through parse and are read with isSuccess, getMessage and getInt on the header, and
 * getString on the rows. The header keeps insertion order, so toBytes writes fields in the order
 * they were put.
 */
package com.android.dazhihui.trade.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A trade request or reply in the app's own wire format: UTF-8 text whose first line holds the
 * header fields and each further line one row, every field written key=value and separated by
 * tabs. A reply's header carries success=1, or success=0 with a message, and 1289, the number of
 * rows the query has in all.
 */
public class TradePacket {
	private final Map<String, String> header = new LinkedHashMap<String, String>();
	private final ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public TradePacket put(String key, String value) {
		header.put(key, value);
		return this;
	}

	public TradePacket put(String key, int value) {
		return put(key, String.valueOf(value));
	}

	/** A request's bytes: its header fields, all that the app puts. */
	public byte[] toBytes() {
		return line(header).getBytes(StandardCharsets.UTF_8);
	}

	public static TradePacket parse(byte[] data) {
		TradePacket packet = new TradePacket();
		// The limit of -1 keeps trailing empty strings, so a reply ending in a newline yields an
		// empty last row that still counts in getRowCount.
		String[] lines = new String(data, StandardCharsets.UTF_8).split("\n", -1);
		// split always returns at least one element, so even empty data gets a header, with no
		// fields.
		fields(lines[0], packet.header);
		for (int i = 1; i < lines.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			fields(lines[i], row);
			packet.rows.add(row);
		}
		return packet;
	}

	public boolean isSuccess() {
		// A missing success field counts as failure.
		return "1".equals(header.get("success"));
	}

	public String getMessage() {
		return header.get("message");
	}

	public int getRowCount() {
		return rows.size();
	}

	/** The field of a row, or null where the row or the field is absent. */
	public String getString(int row, String key) {
		// Only the upper bound is checked; a negative row makes rows.get throw instead of
		// returning null.
		return row < rows.size() ? rows.get(row).get(key) : null;
	}

	/** A header field as a number, 0 where it is absent. */
	public int getInt(String key) {
		String value = header.get(key);
		// A present but non-numeric value throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static String line(Map<String, String> fields) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (text.length() > 0) {
				text.append('\t');
			}
			// Values are written as they are; parse splits on tab and newline, so a value holding
			// either would not come back whole.
			text.append(field.getKey()).append('=').append(field.getValue());
		}
		return text.toString();
	}

	private static void fields(String line, Map<String, String> into) {
		for (String field : line.split("\t")) {
			int equals = field.indexOf('=');
			// A field with no '=' or with an empty key is skipped; the value is everything after
			// the first '=', so "a=b=c" gives key a and value b=c.
			if (equals > 0) {
				into.put(field.substring(0, equals), field.substring(equals + 1));
			}
		}
	}
}
