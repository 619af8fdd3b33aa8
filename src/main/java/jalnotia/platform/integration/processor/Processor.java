package jalnotia.platform.integration.processor;

/**
 * Interface representing something that processes requests and returns
 * a result.
 */
public interface Processor {
    /**
     * The type of context and of the result is left to each implementation.
     */
    public Object invoke(Object context);
}
