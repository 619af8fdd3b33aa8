/*
 * FlatFileReader raises this message-only exception when a field fails to read.
 */
package jalnotia.platform.util;

import jalnotia.platform.exceptions.JalnotiaException;

public class FlatFileException extends JalnotiaException {
	public FlatFileException(String msg) {
		super(msg);
	}
}
