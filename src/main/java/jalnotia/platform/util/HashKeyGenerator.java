/*
 * Contract for deriving one key object from a list of values.
 */
package jalnotia.platform.util;

import java.util.List;

public interface HashKeyGenerator {

    Object generateHashKey(List values);

}
