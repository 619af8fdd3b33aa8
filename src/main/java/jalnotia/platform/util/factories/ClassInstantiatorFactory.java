package jalnotia.platform.util.factories;

import jalnotia.platform.exceptions.LoggedJalnotiaRuntimeException;

/**
 * Creates new instances of a class through its no-argument constructor. The
 * constructor creates one instance up front so that an unusable class fails
 * early.
 */
public class ClassInstantiatorFactory implements Factory {

    private Class candidate;

    public ClassInstantiatorFactory(Class candidate) throws IllegalAccessException, InstantiationException {
        this.candidate = candidate;
        // Throwaway instance: a class without an accessible no-argument constructor fails here
        // rather than on the first createObject call.
        candidate.newInstance();
    }

    /**
     * Every call returns a new instance, and reflection failures are rethrown unchecked with the
     * class name.
     */
    public Object createObject() {
        try {
            return candidate.newInstance();
        } catch (InstantiationException e) {
            throw new LoggedJalnotiaRuntimeException(candidate.getName(), e);
        } catch (IllegalAccessException e) {
            throw new LoggedJalnotiaRuntimeException(candidate.getName(), e);
        }
    }

}
