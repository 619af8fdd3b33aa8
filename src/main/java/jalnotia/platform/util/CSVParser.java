package jalnotia.platform.util;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jalnotia.platform.types.CellValue;
import jalnotia.platform.types.Row;
import jalnotia.platform.types.Table;
import jalnotia.platform.types.core.RowImpl;
import jalnotia.platform.types.core.TableImpl;

/*
 * Reads csv content line by line (parseCSVFileNextLine) and can return the
 * content of a csv file in a Table format (getTable).
 */
public class CSVParser {

	private int rowCount;

	private int columnCount;

	/**
	 * Each record's first line adds 2 for a CRLF ending; each continuation line adds 1.
	 */
	private long charsRead;

	/**
	 * The first record fixes columnCount. Later rows with fewer cells are padded with null cells.
	 */
	private boolean isFirstLine;

	LineNumberReader lnr = null;

	/**
	 * Creates a parser over the csv data passed as byte array
	 * 
	 * @param content
	 *            The data that has to be parsed
	 */

	public CSVParser(byte[] content) {
		rowCount = 0;
		columnCount = 0;
		charsRead = 0;
		isFirstLine = true;
		ByteArrayInputStream in = new ByteArrayInputStream(content);
		lnr = new LineNumberReader(new InputStreamReader(in));
	}

	public CSVParser(InputStream content) {
		rowCount = 0;
		columnCount = 0;
		charsRead = 0;
		isFirstLine = true;
		lnr = new LineNumberReader(new InputStreamReader(content));
	}

	/**
	 * Reads the next line from the csv source and returns data as an ArrayList
	 * of CellValues
	 * 
	 * @throws IOException
	 * @returns ArrayList containing the next line of the source
	 */
	public ArrayList parseCSVFileNextLine() throws IOException {
		boolean withinQuotes = false;
		ArrayList row = new ArrayList();
		int colCount = 0;
		CellValue cell = null;
		String value = null;
		String record = null;

		// Blank lines are skipped so they never yield an empty row. An empty row is returned only
		// at end of input.
		do { // a blank line holds no row
			record = lnr.readLine();
			if (record != null) {
				charsRead += (record.length() + 2);
			}
		} while (record != null && record.length() == 0);
		int startIndex = 0;
		int endIndex = 0;

		withinQuotes = false;
		if (record != null && record.length() != 0) {
			// The loop stops one short of the end so charAt(i + 1) stays in range. The last field
			// is handled after the loop.
			for (int i = 0; i < (record.length() - 1); i++) {

				// Inside quotes, "" is an escaped quote. It is skipped as a pair so it does not
				// close the field.
				if (record.charAt(i) == '\"' && record.charAt(i + 1) == '\"'
						&& withinQuotes) {
					i++;// skip over double quote
				} else if (record.charAt(i) == '\"'
						&& record.charAt(i + 1) != '\"' && withinQuotes) {
					withinQuotes = false;
				} else if (record.charAt(i) == ',' && !withinQuotes) {
					endIndex = i - 1;
					if (endIndex >= startIndex) {
						value = record.substring(startIndex, (endIndex + 1));
						value = processString(value);
						cell = new CellValue(value, rowCount + 1, colCount + 1);
						row.add(cell);
						colCount++;
					} else {
						// Two adjacent commas give a null cell, not an empty string.
						cell = new CellValue(null, rowCount + 1, colCount + 1);
						row.add(cell);
						colCount++;
					}
					startIndex = i + 1;

				} else if (record.charAt(i) == '\"' && startIndex == i)// i.e.
				// beginning
				// of
				// string
				{
					// A quote opens quoting only as the first character of a field. Quotes
					// elsewhere are kept as text.
					withinQuotes = true;
				}
				// When a quoted field is still open at the end of the line, the next line is
				// appended with "\n". The loop bound is re-read from record, so scanning goes on
				// and a quoted field can span lines.
				if (((i == record.length() - 2) && withinQuotes && record
						.charAt(record.length() - 1) != '\"')
						|| (((i == record.length() - 1) && withinQuotes))) {
					String restPart = lnr.readLine();
					if (restPart != null) {
						charsRead += (restPart.length() + 1);
						record = record + "\n" + restPart;
					}
				}
			}
			// A trailing comma adds a null cell for the empty last field. For example, "a,b,"
			// gives a, b and null.
			if (record.charAt(record.length() - 1) == ',')// end char is comma
			{
				endIndex = record.length() - 2;
				if (endIndex >= startIndex) {
					value = record.substring(startIndex, (endIndex + 1));
					value = processString(value);
					cell = new CellValue(value, rowCount + 1, colCount + 1);
					row.add(cell);
					colCount++;
				} else {
					cell = new CellValue(null, rowCount + 1, colCount + 1);
					row.add(cell);
					colCount++;
				}
				cell = new CellValue(null, rowCount + 1, colCount + 1);
				row.add(cell);
				colCount++;
			} else {
				endIndex = record.length() - 1;
				value = record.substring(startIndex, (endIndex + 1));
				value = processString(value);
				cell = new CellValue(value, rowCount + 1, colCount + 1);
				row.add(cell);
				colCount++;
			}
			rowCount++;

			if (isFirstLine) {
				columnCount = colCount;
				isFirstLine = false;
			} else {
				// Rows longer than the first are kept as they are.
				while (colCount < columnCount) {
					row.add(new CellValue(null, rowCount, ++colCount));
				}
			}
			return row;
		}
		// At end of input the reader is closed and an empty list is returned. getTable takes an
		// empty list as the end.
		lnr.close();
		return row;
	}

	/**
	 * Drops surrounding quotes and turns "" into ". For example, "a""b" becomes a"b. Callers pass
	 * only non-empty values, since the first character is read unchecked.
	 */
	private String processString(String value) {
		if (value == null) {
			return null;
		}
		char[] originalString = value.toCharArray();
		char[] modifiedString = new char[originalString.length];
		int i, start, end, j = 0;
		// a quoted value drops its surrounding quotes
		if (originalString[0] == '\"') {
			start = 1;
			end = originalString.length - 1;
		} else {
			start = 0;
			end = originalString.length;
		}
		j = 0;
		for (i = start; i < end - 1; i++) {
			modifiedString[j++] = originalString[i];
			if ((originalString[i] == '\"') && (originalString[i + 1] == '\"')) {
				i++;
			}
		}
		if (originalString[end - 1] != '\"') {
			modifiedString[j++] = originalString[end - 1];
		}

		return new String(modifiedString, 0, j);
	}

	/**
	 * The first record gives the column names, trimmed. A blank header cell gets no column but
	 * still uses up an index, so column indices stay equal to cell positions.
	 */
	public static Table getTable(byte[] content) throws IOException {

		/*
		 * We will create the table with column names as the values in the first
		 * line of the file (csv). The table will be filled with row values
		 * present in rest of the file
		 */
		Table table = new TableImpl();

		CSVParser parser = new CSVParser(content);

		List cellValues = parser.parseCSVFileNextLine();

		/*
		 * Reading the first line for column names
		 */

		int count = 0;
		if (cellValues != null && !cellValues.isEmpty()) {
			Iterator it = cellValues.iterator();
			while (it.hasNext()) {
				CellValue cv = (CellValue) it.next();
				if (StringUtil.hasValidContent(cv.getValue())) {
					table.addColumnMetaData(cv.getValue().trim(), count);
				}
				count++;

			}
		}
		/*
		 * Now we will enter all the other rows to the table
		 */
		boolean rowRemaining = true;
		List columnDatas = null;
		while (rowRemaining) {
			columnDatas = parser.parseCSVFileNextLine();
			if ((columnDatas != null) && (!columnDatas.isEmpty())) {
				Row row = new RowImpl();
				for (int i = 0; i < columnDatas.size(); i++) {
					row.addValue(i, ((CellValue) columnDatas.get(i)).getValue());
				}
				table.addRowValue(row);
			} else {
				rowRemaining = false;
			}
		}
		return table;
	}

	/**
	 * Columns are written in index order from 0 to size - 1, so indices are expected to be
	 * contiguous. Null cells become empty fields, and every line ends with CRLF.
	 */
	public static void writeCSVFile(String fileName, Table table)
			throws IOException {
		Set columnNames = table.getColumnNames();
		Map columnIndexVsColumnName = new HashMap();
		Iterator it = columnNames.iterator();
		Object val = null;
		while (it.hasNext()) {
			String columnName = (String) it.next();
			columnIndexVsColumnName.put(new Integer(table
					.getColumnIndex(columnName)), columnName);
		}

		FileWriter writer = new FileWriter(fileName);
		String columnName = null;
		if (columnNames.size() > 0) {
			writer.write(csvField(columnIndexVsColumnName.get(new Integer(0))));
		}
		for (int i = 1; i < columnNames.size(); i++) {
			columnName = (String) columnIndexVsColumnName.get(new Integer(i));
			writer.write(",");
			writer.write(csvField(columnName));
		}
		writer.write("\r\n");
		for (int j = 0; j < table.getRowValues().size(); j++) {
			Row row = table.getRowValue(j);
			if (table.getNoOfColumn() > 0) {
				if (row.getValue(0) != null) {
					writer.write(csvField(row.getValue(0)));
				} else {
					writer.write("");
				}
			}
			for (int k = 1; k < table.getNoOfColumn(); k++) {
				val = row.getValue(k);
				writer.write(",");
				if (val != null) {
					writer.write(csvField(val));
				}else{
					writer.write("");
				}
			}
			writer.write("\r\n");
		}
		writer.flush();
		writer.close();

	}

	/**
	 * A value holding a comma, quote or line break is quoted, its quotes doubled.
	 */
	private static String csvField(Object value) {
		String field = String.valueOf(value);
		if (field.indexOf(',') < 0 && field.indexOf('\"') < 0
				&& field.indexOf('\n') < 0 && field.indexOf('\r') < 0) {
			return field;
		}
		// For example, a"b is written as "a""b", which processString reads back as a"b.
		return "\"" + field.replaceAll("\"", "\"\"") + "\"";
	}
}
