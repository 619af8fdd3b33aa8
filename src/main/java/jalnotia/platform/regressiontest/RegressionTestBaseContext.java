package jalnotia.platform.regressiontest;

/**
 * <p/>
 * Base Test Context for the regression test case to use. Most importantly, gives you the
 * ability to specify custom implementations of the Factory and Comparator classes.
 * <p/>
 * Use the accessor to read the values and call the mutator with the classnames of your implementations
 * to store it in this instance.
 *
 */
public abstract class RegressionTestBaseContext {

	/**
	 * RegressionTestEngine passes both names to Class.forName and newInstance, so they must be
	 * fully qualified classes with accessible no-argument constructors.
	 */
	public abstract String getFactoryClass();

	public abstract void setFactoryClass(String factoryClass);

	public abstract String getOutputComparatorClass();

	public abstract void setOutputComparatorClass(String outputComparatorClass);
}
