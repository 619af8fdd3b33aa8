/*
 * Helper functions for expressions: truncating a value's text and turning millisecond counts or
 * date strings into JDBC date and timestamp values. Because it extends HashMap, it can also hold
 * named entries.
 */
package jalnotia.platform.mapping;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class OgnlContextHelper extends HashMap {

	public OgnlContextHelper() {
		super();
	}

	public OgnlContextHelper(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	 * A null input gives null, and text no longer than maxlen comes back unchanged; for example,
	 * "abcdef" with maxlen 3 gives "abc".
	 */
	public String trunc(Object o, int maxlen) {
		if (o == null) {
			return null;
		}
		String s = o.toString();
		if (s.length() > maxlen) {
			s = s.substring(0, maxlen);
		}

		return s;
	}

	public Date dateFromMillis(Object o) {
		// The value's text must parse as a long, so non-numeric text throws NumberFormatException
		// and a null input throws NullPointerException.
		long millis = Long.parseLong(o.toString());
		return new Date(millis);
	}

	public Date date(String dateString, String dateTemplate) {
		Date date = null;
		// A new formatter is built on every call, so no formatter state is shared between callers.
		SimpleDateFormat sdf = new SimpleDateFormat(dateTemplate);
		try {
			java.util.Date utilDate = sdf.parse(dateString);
			date = new Date(utilDate.getTime());
		} catch (ParseException pe) {
			// unparseable input yields null
		}

		return date;
	}

	public Date date(String dateString) {
		// Uses the default year-month-day pattern, so "2001-02-03" parses but text with a time
		// part also parses, with the time kept.
		return date(dateString, "yyyy-MM-dd");
	}

	public Timestamp timeFromMillis(Object o) {
		long millis = Long.parseLong(o.toString());
		return new Timestamp(millis);
	}

	public Timestamp time(String timeString, String timeTemplate) {
		Timestamp timestamp = null;
		SimpleDateFormat sdf = new SimpleDateFormat(timeTemplate);
		try {
			java.util.Date utilDate = sdf.parse(timeString);
			timestamp = new Timestamp(utilDate.getTime());

		} catch (ParseException pe) {
			// unparseable input yields null
		}

		return timestamp;
	}

	public Timestamp time(String timeString) {
		// The default pattern needs milliseconds, so text without the ".SSS" part fails to parse
		// and gives null.
		return time(timeString, "yyyy-MM-dd HH:mm:ss.SSS");
	}

}
