/*
 * Decides whether a log4j logging event triggers a notification by matching its rendered message
 * against a pipe-separated list of substrings. The list is read from the main properties on every
 * call.
 */
package jalnotia.platform.logging;

import java.util.StringTokenizer;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;

import jalnotia.platform.config.PropertiesUtil;

/**
 * 
 *This class decides from a list of logging event execptions,if notification is
 *to be done or not.
 *
 * 
 */
public class EventEvaluator implements TriggeringEventEvaluator {

	public static final String EMAIL_EXCEPTION_NOTIFICATION_ENABLE_LIST =
	    "jalnotia.platform.logging.EventEvaluator.ExceptionLoggingEnabledList";

    /*
     * (non-Javadoc)
     * 
     * @see org.apache.log4j.spi.TriggeringEventEvaluator#isTriggeringEvent(org.apache.log4j.spi.LoggingEvent)
     */
    public boolean isTriggeringEvent(LoggingEvent event) {
    	
        String exceptionsToBeNotified = PropertiesUtil.getMainProperty(EMAIL_EXCEPTION_NOTIFICATION_ENABLE_LIST);
        if ((exceptionsToBeNotified == null) || (exceptionsToBeNotified.trim().length() == 0)) 
        { return false;}
        
        // The value ALL, in any letter case, triggers on every event, even one whose message is
        // null.
        if (exceptionsToBeNotified.equalsIgnoreCase("ALL")) return true;
        
        StringTokenizer stk = new StringTokenizer (exceptionsToBeNotified, "|");

        String str;
        String messageString=event.getRenderedMessage();
        if(messageString != null){
        	while (stk.hasMoreTokens()) {
        		str = stk.nextToken().trim();   
        		// A token matches when it appears anywhere in the message. Blank tokens, as from
        		// a||b, are skipped because an empty string would match every message.
        		if (str.length() > 0 && messageString.indexOf(str) != -1 ) 
        			return true;
        	}
        }
        
        return false;
    }
}
