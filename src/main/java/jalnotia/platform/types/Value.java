/*
 * Marker interface that declares no methods.
 */
package jalnotia.platform.types;

public interface Value {
}
