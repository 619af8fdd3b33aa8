package jalnotia.platform.jdbc;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * This is a utility class used for returning attributes values from a given map
 */
public class DAUtil {

    /**
     * This returns the string type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static String getStringValue( HashMap hm, String columnName ) {
        return ( String ) hm.get( columnName );
    }

    /**
     * This returns the long type attribute value from a map 
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static long getLongValue( HashMap hm, String columnName ) {
        // Numeric columns must arrive as BigDecimal, otherwise ClassCastException. A missing or
        // null column returns 0, the same as a stored zero.
        BigDecimal bd = ( BigDecimal ) hm.get( columnName );
        if ( bd != null ) {
            // The fraction is dropped, so 12.9 gives 12; values beyond the long range keep only
            // their low 64 bits.
            return bd.longValue();
        } else
            return 0;
    }

    /**
     * This return the double type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static double getDoubleValue( HashMap hm, String columnName ) {
        BigDecimal bd = ( BigDecimal ) hm.get( columnName );
        if ( bd != null ) {
            // A missing column gives 0.0; large or very precise decimals may lose digits in the
            // conversion.
            return bd.doubleValue();
        } else
            return 0.0;
    }

    /**
     * This returns int type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static int getIntegerValue( HashMap hm, String columnName ) {
        BigDecimal bd = ( BigDecimal ) hm.get( columnName );
        if ( bd != null ) {
            // Only the low 32 bits are kept, so 3000000000 gives -1294967296.
            return bd.intValue();
        } else 
            return 0;
    }

    /**
     * This returns char type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static char getCharValue( HashMap hm, String columnName ) {
        String str = ( String ) hm.get( columnName );
        // Returns char 0 for both null and empty strings; only the first character is used.
        return ( str == null || str.length() == 0 ) ? 0 : str.charAt( 0 );
    }

    /**
     * This returns Integer type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static Integer getIntegerObjectValue( HashMap hm, String columnName ) {
        BigDecimal bd = ( BigDecimal ) hm.get( columnName );
        if ( bd != null ) {
            // Unlike getIntegerValue, a missing value yields null so callers can tell absence from
            // zero.
            return new Integer( bd.intValue() );
        } else
            return null;
    }
    
    /**
     * This returns Long type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static Long getLongObjectValue( HashMap hm, String columnName ) {
        BigDecimal bd = ( BigDecimal ) hm.get( columnName );
        if ( bd != null ) {
            return new Long( bd.longValue() );
        } else
            return null;
    }
    
    /**
     * This returns Double type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static Double getDoubleObjectValue( HashMap hm, String columnName ) {
        BigDecimal bd = ( BigDecimal ) hm.get( columnName );
        if ( bd != null ) {
            return new Double( bd.doubleValue() );
        } else
            return null;
    }
    
    /**
     * This returns Date type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static Date getDateValue( HashMap hm, String columnName ) {
        return ( Date ) hm.get( columnName );
    }

    /**
     * This returns java.sql.Date value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static java.sql.Date getTimeStampDate( HashMap hm, String columnName ) {
        // The column must hold a Timestamp; its full millisecond value, time of day included, is
        // carried into the java.sql.Date.
        Timestamp timeStamp = ( Timestamp ) hm.get( columnName );
        if ( timeStamp != null ) {
            return new java.sql.Date( timeStamp.getTime() );
        } else
            return null;
    }
    
    /**
     * This returns Character type attribute value from a map
     * @param hm - Map
     * @param columnName
     * @return
     */
    public static Character getCharacterValue( HashMap hm, String columnName ) {
        String retStr = ( String )hm.get( columnName );
        Character retchar;
        if( retStr == null ) {
            return null;
        } else {
            // An empty string throws StringIndexOutOfBoundsException here, whereas getCharValue
            // returns 0.
            retchar = new Character( retStr.charAt( 0 ) );
        }
        return retchar;
    }
}
