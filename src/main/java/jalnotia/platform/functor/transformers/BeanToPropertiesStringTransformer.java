package jalnotia.platform.functor.transformers;

import org.apache.commons.collections.Transformer;

/**
 * Convenience class that aggregates the effects of TransformerChain/
 * BeanToPropertiesTransformer/PropertiesToStringTransformer.
 */
public class BeanToPropertiesStringTransformer implements Transformer {
    /**
     * Returns a suitably configured instance of a
     * {@link org.apache.commons.collections.Transformer}
     */
    public static BeanToPropertiesStringTransformer getInstance() {
        return _instance;
    }

    /**
     * Order matters: the bean is first turned into Properties, and only then into text.
     */
    public BeanToPropertiesStringTransformer() {
        _chain.addTransformer(BeanToPropertiesTransformer.getInstance());
        _chain.addTransformer(PropertiesToStringTransformer.getInstance());
    }

    /**
     * Shared instance built when the class is initialized; each other instance gets its own chain.
     */
    private static final BeanToPropertiesStringTransformer _instance = new BeanToPropertiesStringTransformer();

    private TransformerChain _chain = new TransformerChain();

    public Object transform(Object bean) {
        return toString(bean);
    }

    /**
     * Utility to create a string of a bean's properties.
     */
    public String toString(Object bean) {
        // The cast expects the chain's last transformer to return a String.
        return (String) _chain.transform(bean);
    }
}
