/*
 * Helpers for building SQL text and binding PreparedStatement parameters: an IN-clause list of
 * quoted literals, a comma-joined list, and setters that bind SQL NULL for a null value or, for
 * longs, for -1.
 */
package jalnotia.platform.jdbc.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class DBQueryUtil {
	
	
	public String formInClauseParams(Collection inParams) {
		
		if(inParams == null || inParams.size()==0)
			return "()";
		
		StringBuffer inClause = new StringBuffer("(");
		for (Iterator itr = inParams.iterator(); itr.hasNext(); ) {
			// single quotes inside a value are doubled so the literal stays closed
			inClause.append("'").append(String.valueOf(itr.next()).replaceAll("'", "''")).append("',");
		}
		
		// Drops the trailing comma after the last quoted value, so for values a and b the buffer
		// ('a','b', becomes ('a','b').
		return inClause.substring(0,inClause.length()-1) + ")";
	}

	public void setValueInStatement(PreparedStatement pstmt, int parameterIndex, Date date) throws SQLException {
		if(date != null) {
			Timestamp dateAsSQLTimestamp = new Timestamp(date.getTime());
			pstmt.setTimestamp(parameterIndex, dateAsSQLTimestamp);
		}
		else {
			pstmt.setNull(parameterIndex, Types.TIMESTAMP);
		}
	}

	public void setValueInStatement(PreparedStatement pstmt, int parameterIndex, String str) throws SQLException{
		if(str != null) {
			pstmt.setString(parameterIndex, str);
		}
		else {
			pstmt.setNull(parameterIndex, Types.VARCHAR);
		}
	}
	
	public void setValueInStatement(PreparedStatement pstmt, int parameterIndex, long longValue) throws SQLException{
		// The value -1 means "absent", so a real -1 can never be bound this way and is sent as a
		// NUMERIC null instead.
		if(longValue != -1L) {
			pstmt.setLong(parameterIndex, longValue);
		}
	       else {
		       pstmt.setNull(parameterIndex, Types.NUMERIC);
	        }
	}
	
	public static String makeCommaSeparatedList(Collection coll) {
		if(coll == null)
			return "";
		
		StringBuffer list = new StringBuffer();
		Iterator iter = coll.iterator();
		while(iter.hasNext()) {
			list.append(iter.next());
			list.append(',');
		}
		
		// An empty collection leaves the buffer empty, so there is no trailing comma to remove and
		// "" is returned.
		if(list.length() > 0)
			list.deleteCharAt(list.length()-1);
		
		return list.toString();
	}
}
