package jalnotia.platform.integration.processor.impl;

import jalnotia.platform.integration.processor.Processor;

/**
 * Pass through processor to which translation and auxillary logic
 * can be delegated.
 */
public class ProxyProcessor implements Processor {

    private Processor _processor;

    /**
     * Leaves the delegate null, so invoke throws NullPointerException until setProcessor is
     * called.
     */
    public ProxyProcessor() {
        super();
    }

    /**
     * Constructor.
     *
     * @param processor Processor being decorated.
     */
    public ProxyProcessor(Processor processor) {
        super();
        setProcessor(processor);
    }

    public Object invoke(Object context) {
        // The context and result pass through unchanged.
        return getProcessor().invoke(context);
    }

    /**
     * Getter for proxied processor.
     */
    public Processor getProcessor() {
        return _processor;
    }

    /**
     * Setter for proxied processor.
     *
     * @param processor Processor
     */
    public void setProcessor(Processor processor) {
        _processor = processor;
    }

}
