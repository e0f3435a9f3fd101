/*
 * Reads a /res resource of key=value lines into a table once, in the constructor, and answers
 * every later lookup from that table. getInt parses what getString returns and falls back to a
 * default. The static parseList splits any comma-separated string on its own.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import phone.Midlet;

/**
 * A settings file /res/NAME of key=value lines; lines without '=' are skipped.
 */
public final class ConfigFile {

	/**
	 * Keys and values are kept trimmed, so spaces around '=' never reach a lookup.
	 */
	private Hashtable values = new Hashtable();

	public ConfigFile(String name) {
		try {
			InputStream in = Midlet.getResourceStream("/res/" + name);
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = in.read();
				// A line ends at '\n' or at the end of the stream, so a last line with no newline
				// is still stored; a '\r' before '\n' is removed by trim.
				if (ch == '\n' || ch == -1) {
					String text = line.toString();
					int split = text.indexOf('=');
					// split > 0 skips lines with no '=' and lines that start with it, whose key
					// would be empty; a repeated key replaces the earlier value.
					if (split > 0) {
						values.put(text.substring(0, split).trim(), text.substring(split + 1).trim());
					}
					line.setLength(0);
				} else {
					line.append((char) ch);
				}
			} while (ch != -1);
			in.close();
		} catch (Exception e) {
			// Keys read before a failure stay in the table; a resource that cannot be opened
			// leaves it empty.
			Log.log("No " + name);
		}
	}

	public int getInt(String key, int defaultValue) {
		try {
			// A missing key gives null, which parseInt rejects, so an absent value and a
			// non-numeric one both return defaultValue.
			return Integer.parseInt(getString(key));
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Null when the key is absent.
	 */
	public String getString(String key) {
		return (String) values.get(key);
	}

	/**
	 * Splits a comma list, dropping empty entries; null when nothing is left.
	 */
	public static String[] parseList(String list) {
		Vector items = new Vector();
		int start = 0;
		// Using <= visits the empty tail after a trailing comma: for "a," the loop takes "a", then
		// "" at start 2, which is dropped, and start 3 ends it.
		while (start <= list.length()) {
			int end = list.indexOf(',', start);
			if (end == -1) {
				end = list.length();
			}
			String item = list.substring(start, end).trim();
			if (item.length() > 0) {
				items.addElement(item);
			}
			start = end + 1;
		}
		if (items.size() == 0) {
			return null;
		}
		String[] result = new String[items.size()];
		items.copyInto(result);
		return result;
	}

}
