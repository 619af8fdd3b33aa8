package jalnotia.platform.integration.processor.core;

import jalnotia.platform.integration.processor.Processor;
import jalnotia.platform.integration.processor.ProcessorException;

/**
 * Repository of all {@link jalnotia.platform.integration.processor.Processor}s which
 * needs to be brought to bear from time to time.
 */
public class ProcessorRepository {

    private ProcessorMapping[] _mappings;

    public ProcessorRepository() {
        super();
        // With no mappings, getProcessor always throws.
        setMappings(new ProcessorMapping[0]);
    }

    public ProcessorRepository(ProcessorMapping[] mappings) {
        // Null is accepted; getMappings then reports an empty array.
        setMappings(mappings);
    }

    public void setMappings(ProcessorMapping[] mappings) {
        _mappings = mappings;
    }

    /**
     * @return non-<code>null</code> all the processor mappings
     */
    public ProcessorMapping[] getMappings() {
        // Returns the stored array itself, so changes to it affect later lookups.
        return _mappings == null ? new ProcessorMapping[0] : _mappings;
    }

    /**
     * Provide Processor suitable for passed in Request context. All we have to
     * go on are the OGNL expressions.
     */
    public Processor getProcessor(Object context) throws ProcessorException {

        // The first matching mapping wins in array order, and later matches are never checked. An
        // earlier mapping with no expressions shadows everything after it.
        for (int i = 0; i < getMappings().length; i++) {
            ProcessorMapping mapping = getMappings()[i];
            if (mapping.isMatchingProcessor(context)) {
                Class processorClass = mapping.getProcessorClass();
                try {
                    // A new instance on every call, which needs an accessible no-argument
                    // constructor. A mapped class that is not a Processor throws
                    // ClassCastException, not ProcessorException.
                    return (Processor) processorClass.newInstance();
                } catch (InstantiationException e) {
                    throw new ProcessorException("Unable to create " + processorClass.getName(), e);
                } catch (IllegalAccessException e) {
                    throw new ProcessorException("Security violation in " + processorClass.getName(), e);
                }
            }
        }
        // The message uses the context's toString.
        throw new ProcessorException("No processor found for: " + context);
    }

}
