package jalnotia.platform.integration.processor.impl;

import org.apache.commons.collections.Transformer;

/**
 * Transformer that returns return the value passed, untransformed.
 */
public class NoopTransformer implements Transformer {
    public NoopTransformer() {
        super();
    }

    public Object transform(Object input) {
        // Returns the same reference, null included. It serves as the default when no transformer
        // is set.
        return input;
    }
}
