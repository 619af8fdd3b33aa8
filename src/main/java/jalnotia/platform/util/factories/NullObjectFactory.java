/*
 * One stateless instance is built when the class loads and shared through getInstance.
 */
package jalnotia.platform.util.factories;

/**
 * Singleton factory that always creates null.
 */
public class NullObjectFactory implements Factory {

    private static Factory nullObjectFactory = new NullObjectFactory();

    public static Factory getInstance() {
        return nullObjectFactory;
    }

    /**
     * Private, so getInstance is the only way to obtain it.
     */
    private NullObjectFactory() {
    }

    public Object createObject() {
        return null;
    }
}
