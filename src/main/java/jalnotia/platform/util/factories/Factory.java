/*
 * Serializable contract for producing objects on demand; results may be null.
 */
package jalnotia.platform.util.factories;

import java.io.Serializable;

public interface Factory extends Serializable{

    Object createObject();

}
