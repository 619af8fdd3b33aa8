package jalnotia.platform.regressiontest;

/**
 * <p/>
 * Marker interface for implementations that tag IDs to the respective test cases.
 * </p>
 *
 */

public interface TestCaseIdGenerator
{
}
