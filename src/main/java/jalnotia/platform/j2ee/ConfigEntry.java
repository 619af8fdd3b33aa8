/*
 * A name and value pair for one JNDI environment entry, filled either through the setters or
 * straight from a map entry.
 */
package jalnotia.platform.j2ee;

import java.util.Map;

/**
 * One JNDI environment entry of a {@link ContextConfig}.
 */
public class ConfigEntry {
    String name;

    String value;

    public ConfigEntry() {
    }

    /**
     * The key and value are cast to String, so any other type throws ClassCastException.
     */
    public ConfigEntry(Map.Entry entry) {
        name = (String) entry.getKey();
        value = (String) entry.getValue();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
