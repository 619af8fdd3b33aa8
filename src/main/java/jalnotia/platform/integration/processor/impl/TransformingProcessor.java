package jalnotia.platform.integration.processor.impl;

import org.apache.commons.collections.Transformer;

/**
 * Decorator that transforms context (and optionally, its result) via
 * {@link Transformer}s.  Helps adapt the backend process to the less
 * than pristine latter day application objects.
 */
public class TransformingProcessor extends ProxyProcessor {
    private Transformer _contextTransformer;
    private Transformer _resultTransformer;

    public TransformingProcessor() {
        super();
    }

    /**
     * Order: the context transformer, then the delegate, then the result transformer on the
     * delegate's output. Unset transformers pass values through, but the delegate must be set.
     */
    public Object invoke(Object context) {
        return getResultTransformer().transform(
            getProcessor().invoke(
                getContextTransformer().transform(context)
            )
        );
    }

    /**
     * Getter for context {@link org.apache.commons.collections.Transformer}.
     *
     * @return A {@link NoopTransformer} if <code>_contextTransformer</code>
     *         is <code>null</code>; otherwise the configured context transformer.
     */
    public Transformer getContextTransformer() {
        return getTransformer(_contextTransformer);
    }

    public void setContextTransformer(Transformer contextTransformer) {
        _contextTransformer = contextTransformer;
    }

    /**
     * Getter for result {@link org.apache.commons.collections.Transformer}.
     *
     * @return A {@link NoopTransformer} if <code>_resultTransformer</code>
     *         is <code>null</code>; otherwise the configured result transformer.
     */
    public Transformer getResultTransformer() {
        return getTransformer(_resultTransformer);
    }

    private Transformer getTransformer(Transformer xformer) {
        // A fresh NoopTransformer is made per call when unset, so the getters never return null.
        return xformer == null ? new NoopTransformer() : xformer;
    }

    public void setResultTransformer(Transformer resultTransformer) {
        _resultTransformer = resultTransformer;
    }

}
