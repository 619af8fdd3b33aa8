/*
 * Provides one lazily created Log for messaging, configured from the main properties. Its static
 * write methods tag each entry with the calling thread's context string.
 */
package jalnotia.platform.logging;

import jalnotia.platform.config.PropertiesUtil;
import jalnotia.platform.logging.util.Log;
import jalnotia.platform.logging.util.LogComponent;

public class MessagingLog extends Log{
    private static MessagingLog instance;
    /**
     * Each thread sees its own context, which stays null until setContext is called on that
     * thread. Nothing here clears it, so a reused thread keeps its last value.
     */
    public static ThreadLocal context = new ThreadLocal() {
		protected Object initialValue() {
			return null;
		}
    };
    
    public static void setContext(String ctx) {
    	context.set(ctx);
    }
    
    public static String getContext() {
    	return (String) context.get();
    }
    
    private MessagingLog() {
        // Any failure is only printed. If the debug level is missing or not numeric, the file name
        // is not set either.
        try {
            setDebugLevel(Integer.parseInt(PropertiesUtil.getMainProperty("jalnotia.MessagingLog.debugLevel")));
            setFileName(PropertiesUtil.getMainProperty("jalnotia.util.logDir") + PropertiesUtil.getMainProperty("jalnotia.messaging.logFile"), true);
        }catch(Exception e){System.out.println("Error reading properties file."); }
    }
    
    private static synchronized MessagingLog getInstance() {
        if(instance==null)
        {
            instance =new MessagingLog();
        }
        return instance;
    }
    
    public static void write(String type,LogComponent component,String methodName,String message)
    {
        getInstance().writeLog(type,component,methodName,message,getContext());
    }
    
    public static void writeDebug(int debugLevel,LogComponent component,String methodName,String message)
    {
        getInstance().writeDebugLog(debugLevel, component, methodName , message,getContext());
    }
}
