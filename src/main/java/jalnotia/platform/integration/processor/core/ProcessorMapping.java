package jalnotia.platform.integration.processor.core;

import ognl.Ognl;
import ognl.OgnlException;

import jalnotia.platform.logging.util.LoggingFactory;

/**
 * Mapping of a Processor plugin to a sequence of OGNL expressions, useful for
 * deciding whether the plugin is indicated.
 */
public class ProcessorMapping {

    private Class _processorClass;
    private String[] _mappings;

    public ProcessorMapping() {
        super();
    }

    /**
     * Constructor handy for assembling OGNL expression sequence by hand (for
     * testing)
     */
    public ProcessorMapping(Class processorClass, String[] mappings) {
        setProcessorClass(processorClass);
        setMappings(mappings);
    }

    /**
     * Getter for the mapped Processor class.
     */
    public Class getProcessorClass() {
        return _processorClass;
    }

    public void setProcessorClass(Class processorClass) {
        _processorClass = processorClass;
    }

    /**
     * Getter for the OGNL expressions.
     */
    public String[] getMappings() {
        // Null is treated as no expressions. An empty set matches every context, because 0 matches
        // equals 0 expressions.
        return _mappings == null ? new String[0] : _mappings;
    }

    public void setMappings(String[] mappings) {
        _mappings = mappings;
    }

    /**
     * Resolve each OGNL expresssion against the incomming
     * <code>context</code> object and return true if all expressions
     * evaluate to <code>true</code>.
     */
    public boolean isMatchingProcessor(Object context) {
        String[] expressions = getMappings();
        int matches = 0;
        for (int i = 0; i < expressions.length; i++) {
            String expression = expressions[i];
            try {
                // A result that is not a Boolean throws ClassCastException here, which the catch
                // below does not handle.
                Boolean result = (Boolean)Ognl.getValue(expression, context);
                if (result != null && result.booleanValue()) {
                    matches++;
                }
            } catch (OgnlException ignore) {
                // An expression that fails to evaluate counts as a non-match, so the whole mapping
                // fails. It is logged only at debug level.
                LoggingFactory.getLogger(this.getClass().getName())
                    .debug("error resolving '" + expression + "' against '" + context + "'", ignore);
            }
        }
        // All expressions must hold. For example, 2 true out of 3 gives false.
        return matches == expressions.length;
    }

}
