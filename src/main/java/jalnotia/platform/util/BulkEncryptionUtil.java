/*
 * Turns plaintext passwords into their encrypted form through the EncryptionUtil singleton, either
 * as a map for a given collection or as a command-line filter. main reads lines holding an id and
 * a password from standard input and prints each encrypted value next to its id.
 */
package jalnotia.platform.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/*
 * This class will be in charge of computing the encrypted passwords 
 * for a newly added load of users.
 */

public class BulkEncryptionUtil {
	
	/**
	 * Keys are the plaintext passwords, so duplicates in the list collapse into one entry; a null
	 * or empty list yields an empty map.
	 */
	public HashMap encryptPasswordList(final Collection passwordList) {
		HashMap encryptedPasswordTable = new HashMap();
		EncryptionUtil encryptionUtil = EncryptionUtil.getInstance() ; 
		if (passwordList == null || passwordList.isEmpty()) {
			return encryptedPasswordTable ; 
		}
		Iterator it = passwordList.iterator() ; 
		while (it.hasNext()) {
			String password = (String) it.next() ; 
			encryptedPasswordTable.put(password,encryptionUtil.encryptUserPassword(password)) ;
			
		}
		return encryptedPasswordTable ; 
	}
	
	public static void main(String[] args) {
	    BufferedReader reader = new
	 	 	    BufferedReader(new InputStreamReader(System.in));
 	    ArrayList passwordList = new ArrayList() ; 
 	    EncryptionUtil encryptionUtil = EncryptionUtil.getInstance() ;
 	   try {
              String line;
               while((line= reader.readLine()) != null) 
         	  {  
         		  StringTokenizer tokenizer = new StringTokenizer(line," ") ;  
         		  // Only lines of exactly two space-separated tokens are used, e.g. "u1 secret";
         		  // anything else is reported on stderr and skipped.
         		  if (tokenizer.countTokens() != 2) {
         			  System.err.println("Invalid input: " + line);
         			  continue ; 
         		  }
         		String id = tokenizer.nextToken() ; 
         		String password = tokenizer.nextToken() ; 
         		passwordList.add(password) ;
         		// The output form is ###<encrypted>:<id>***, one line per accepted input.
         		System.out.println("###" + encryptionUtil.encryptUserPassword(password) + ":" + id + "***") ;  
             } 
            // End of input ends the process with status 0; a read failure ends it with -1.
            System.exit(0) ;
          }	catch(IOException ioe) {
         	 System.err.println("An exception in reading input stream occured");
            ioe.printStackTrace() ; 
            System.exit(-1) ;
          }
 	    
 	    BulkEncryptionUtil util = new BulkEncryptionUtil() ; 
 	    HashMap encryptedPasswordTable = util.encryptPasswordList(passwordList) ; 
 	    Iterator it = passwordList.iterator() ; 
 	    while (it.hasNext()) {
 	    	String password = (String) it.next() ; 
 	    	System.out.println(password + " : " + (String) encryptedPasswordTable.get(password)) ; 
 	    }
 	}
	


}
