/*
 * Converts between booleans and Y/N flag characters and reads whole streams into text.
 */
package jalnotia.platform.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GlobalUtil {
	
	/**
	 * Only 'Y' or 'y' count as true. Any other character, 'N' or otherwise, is false, so 'y'
	 * round-trips to 'Y'.
	 */
	public static boolean convertCharToBoolean(char c) {		
		return	(c=='Y' || c=='y');			
	}

	
	public static char convertBooleanToChar(boolean b) {
		return b? 'Y' :'N';		
	}

	
	public static Boolean convertCharacterToBoolean(Character c) {
		if(c!=null) {
			return new Boolean(convertCharToBoolean( c.charValue( ) ));
		}
		return null;		
	}

	
	public static Character convertBooleanToCharacter(Boolean b) {
		if(b!=null) {
			return new Character(convertBooleanToChar( b ));
		}
		return null;		
	}

	/**
	 * Decodes with the platform default charset one character at a time and closes the stream
	 * after reaching the end.
	 */
	public static StringBuffer inputStreamToStringBuffer(InputStream is) throws IOException{
        int ch;
        StringBuffer content = new StringBuffer( 1024 );
        BufferedReader reader = new BufferedReader( new InputStreamReader(is ) );
        
        while ((ch = reader.read( ))!= -1  ){
        	content.append( (char)ch );
        }
        is.close();
        return content;
	}
	

}
