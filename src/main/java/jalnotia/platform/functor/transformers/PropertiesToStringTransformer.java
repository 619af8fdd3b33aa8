/*
 * Converts a java.util.Properties into its Properties.store text form, decoded as UTF-8, for use
 * as a step in a transformer chain; a null input yields an empty string.
 */
package jalnotia.platform.functor.transformers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.commons.collections.Transformer;

import jalnotia.platform.exceptions.JalnotiaRuntimeException;

/**
 * Transformer that returns a string of a
 * {@link java.util.Properties} as a
 * {@link java.lang.String}.
 */
public class PropertiesToStringTransformer implements Transformer {
    private static final PropertiesToStringTransformer instance =
        new PropertiesToStringTransformer();

    public static PropertiesToStringTransformer getInstance() {
        return instance;
    }

    /**
     * Any input that is not a Properties fails the cast with a ClassCastException.
     */
    public Object transform(Object subject) {
        return toString((Properties) subject);
    }

    public String toString(Properties subject) {
        // A null heading makes store write no heading comment line, only its timestamp comment
        // before the entries.
        return toString(subject, null);
    }

    public String toString(Properties subject, String heading) {
        String result = "";
        if (subject != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            try {
                subject.store(bos, heading);
            } catch (IOException e) {
                // write failures leave whatever was stored so far
            } finally {
                try {
                    bos.close();
                } catch (IOException ignore) {
                }
            }

            try {
                result = bos.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new JalnotiaRuntimeException(e);
            }
        }
        return result;
    }
}
