/*
 * Conversions shared by the model classes: parsing times from seconds into nanoseconds, formatting
 * them back for messages, and splitting name lists.
 */
package module;

import core.Clock;

import java.util.ArrayList;
import java.util.List;

public class Tools {

	/**
	 * A time of the model file, in seconds, as nanoseconds.
	 */
	public static long readLong(String seconds) {
		// Rounded, not truncated: "0.5" gives 500000000 and "1e-9" gives 1.
		return Math.round(Double.parseDouble(seconds.trim()) * 1e9);
	}

	/**
	 * A time in nanoseconds, as seconds between brackets, for messages.
	 */
	public static String delimit(long time) {
		return "[" + Clock.timeSeconds(time) + "]";
	}

	/**
	 * The names of a list separated by blanks or commas.
	 */
	public static List<String> parses(String list) {
		List<String> names = new ArrayList<String>();
		// Runs of blanks and commas count as one separator, so "a, b  c" gives [a, b, c]; the
		// empty pieces that split leaves at the start are dropped.
		for (String name : list.trim().split("[\\s,]+"))
			if (!name.isEmpty())
				names.add(name);
		return names;
	}
}
