/*
 * Holds string name/value pairs in a map and converts them to and from one delimited string. A
 * name delimiter ends each name and a pair delimiter separates pairs; both default to "###". The
 * parsing constructor fills the map, and toString writes it back in the map's iteration order.
 */
package jalnotia.platform.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class NameValuePairList implements Cloneable, Serializable {
	public final static String DELIMITER = "###";

	private HashMap nvList = new HashMap();

	private String nameDelimiter;

	private String pairDelimiter;

	public NameValuePairList() {
		this.nameDelimiter = DELIMITER;
		this.pairDelimiter = DELIMITER;
	}

	/**
	 * Keeps the given map itself rather than a copy, so changes through either reference are
	 * shared.
	 */
	public NameValuePairList(HashMap hm) {
		this.nvList = hm;
		this.nameDelimiter = DELIMITER;
		this.pairDelimiter = DELIMITER;
	}

	public NameValuePairList(String nameValuePairListStr) {
		this(nameValuePairListStr, DELIMITER, DELIMITER);
	}

	public NameValuePairList(String nameDelimiter, String pairDelimiter) {
		this.nameDelimiter = nameDelimiter;
		this.pairDelimiter = pairDelimiter;
	}

	public NameValuePairList(String nameValuePairListStr, String nameDelimiter,
			String pairDelimiter) {
		this.nameDelimiter = nameDelimiter;
		this.pairDelimiter = pairDelimiter;

		// Parsing name value pairs
		int currentPos = 0;
		int nameDelimiterPos = nameValuePairListStr.indexOf(nameDelimiter,
				currentPos);
		int pairDelimiterPos = 0;
		// Reads name, name delimiter, value and pair delimiter in turn. With "###",
		// "a###1###b###2" gives a=1 and b=2. Text after the last pair with no name delimiter after
		// it is not stored. Input with no name delimiter leaves the list empty.
		while (pairDelimiterPos != -1 && nameDelimiterPos != -1) {
			String name = nameValuePairListStr.substring(currentPos, 
					nameDelimiterPos);
			currentPos = nameDelimiterPos + nameDelimiter.length();
			pairDelimiterPos = nameValuePairListStr.indexOf(pairDelimiter,
					currentPos);
			String value;
			if (pairDelimiterPos != -1) {
				value = nameValuePairListStr.substring(currentPos, 
						pairDelimiterPos);
				currentPos = pairDelimiterPos + pairDelimiter.length();
				nameDelimiterPos = nameValuePairListStr.indexOf(nameDelimiter,
						currentPos);
			} else {
				// value is at the end of nameValuePairListStr
				value = nameValuePairListStr.substring(currentPos);
			}
			nvList.put(name, value);
		}
	}

	public void add(String name, String value) {

		nvList.put(name, value);

	}

	public String toString() {

		if (nvList != null) {
			Iterator it = nvList.keySet().iterator();
			String str = "";
			while (it.hasNext()) {
				String key = (String) it.next();
				str = str.concat(key);
				str = str.concat(nameDelimiter);
				if (nvList.get(key) != null) {
					str = str.concat((String) nvList.get(key));
				}
				// The pair delimiter goes only between pairs. A null value contributes nothing
				// after its name delimiter.
				if (it.hasNext()) {
					str = str.concat(pairDelimiter);
				}

			}
			return str;
		}
		return "";
	}

	public boolean containsKey(String key) {
		return nvList.containsKey(key);
	}

	public String get(String key) {
		return (String) nvList.get(key);
	}

	public void put(String name, String value) {
		nvList.put(name, value);
	}

	public HashMap getNVHashMap() {
		// Returns a copy, so edits to the result do not change this list.
		return new HashMap(this.nvList);
	}

	public Object clone() throws CloneNotSupportedException {
		NameValuePairList copy = (NameValuePairList) super.clone();
		if (nvList != null) {
			// Gives the clone its own map so later puts on either object stay separate; the key
			// and value strings are shared.
			copy.nvList = new HashMap(nvList);
		}
		return copy;
	}

}
