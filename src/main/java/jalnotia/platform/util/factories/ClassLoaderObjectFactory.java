package jalnotia.platform.util.factories;

/**
 * Instantiates a class that is loaded by name from the given class loader.
 */
public class ClassLoaderObjectFactory extends ClassInstantiatorFactory {
    public ClassLoaderObjectFactory(ClassLoader classLoader,String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // loadClass throws ClassNotFoundException before the superclass attempts any
        // instantiation.
        super(classLoader.loadClass(className));
    }
}
