package jalnotia.platform.functor.transformers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * Transformer that applies its transformers in the order they were added, each
 * to the result of the one before.
 */
public class TransformerChain implements Transformer {
    private List _transformers = new ArrayList();

    public void addTransformer(Transformer transformer) {
        _transformers.add(transformer);
    }

    public Object transform(Object subject) {
        Object result = subject;
        for (Iterator i = _transformers.iterator(); i.hasNext();) {
            result = ((Transformer) i.next()).transform(result);
        }
        return result;
    }
}
