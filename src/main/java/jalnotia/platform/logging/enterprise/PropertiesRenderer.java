package jalnotia.platform.logging.enterprise;

import java.util.Properties;

import org.apache.log4j.or.ObjectRenderer;

import jalnotia.platform.functor.transformers.BeanToPropertiesStringTransformer;
import jalnotia.platform.functor.transformers.BeanToPropertiesTransformer;

/**
 * Render java beans as text in a format that is suitable for files. The default
 * rendering format comes from a BeanToPropertiesStringTransformer.
 * 
 * @see jalnotia.platform.functor.transformers.BeanToPropertiesStringTransformer
 */
public class PropertiesRenderer implements ObjectRenderer {

    /**
     * @see org.apache.log4j.or.ObjectRenderer#doRender(java.lang.Object)
     */
    public String doRender(Object subject) {
        // log4j calls this when this renderer is registered for the message's class. The result is
        // the text appended to the log.
        return BeanToPropertiesStringTransformer.getInstance()
                .toString(subject);
    }

    /**
     * Transforms a java bean object into a java.util.Properties map
     */
    public Properties properties(Object subject) {
        // Returns the bean's properties as a map rather than as formatted text.
        return BeanToPropertiesTransformer.getInstance().toProperties(subject);
    }
}
