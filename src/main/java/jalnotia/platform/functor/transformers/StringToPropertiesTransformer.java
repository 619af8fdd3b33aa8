/*
 * Parses properties-format text with Properties.load through a StringReader; null text gives an
 * empty Properties, and an IOException is wrapped in a JalnotiaRuntimeException.
 */
package jalnotia.platform.functor.transformers;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.apache.commons.collections.Transformer;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

/**
 * Transformer that reads a {@link java.lang.String} in properties format back
 * into a {@link java.util.Properties}: the inverse of
 * {@link PropertiesToStringTransformer}.
 */
public class StringToPropertiesTransformer implements Transformer {
    private static final StringToPropertiesTransformer instance = new StringToPropertiesTransformer();

    public static StringToPropertiesTransformer getInstance() {
        return instance;
    }

    public Object transform(Object subject) {
        // Any subject that is not a String fails this cast with a ClassCastException.
        return toProperties((String) subject);
    }

    public Properties toProperties(String subject) {
        Properties result = new Properties();
        if (subject != null) {
            try {
                // For example, "a=1\nb=2" yields a=1 and b=2, and a key that appears twice keeps
                // its later value.
                result.load(new StringReader(subject));
            } catch (IOException e) {
                throw new JalnotiaRuntimeException(e);
            }
        }
        return result;
    }
}
