package jalnotia.platform.logging.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Replaces each <code>${name}</code> placeholder of a template by
 * <code>values.get(name)</code>. A placeholder whose name is in the map with a
 * null value becomes the SQL literal <code>null</code>; a name not in the map
 * is left as it is. The names replaced by a value are kept in order of
 * appearance.
 */
public class PropertyReplacer {
    private String updatedString;

    private List substitutions = new ArrayList();

    public PropertyReplacer(String template, Map values) {
        StringBuffer result = new StringBuffer();
        int position = 0;
        int start;
        while ((start = template.indexOf("${", position)) >= 0) {
            int end = template.indexOf('}', start + 2);
            if (end < 0) {
                break;
            }
            String name = template.substring(start + 2, end);
            Object value = values.get(name);
            result.append(template.substring(position, start));
            if (value == null) {
                result.append(values.containsKey(name) ? "null" : template.substring(start, end + 1));
            } else {
                result.append(value);
                substitutions.add(name);
            }
            position = end + 1;
        }
        result.append(template.substring(position));
        updatedString = result.toString();
    }

    public String getUpdatedString() {
        return updatedString;
    }

    /**
     * @return the names replaced by a non-null value, in order of appearance
     */
    public String[] getSubstitutions() {
        return (String[]) substitutions.toArray(new String[substitutions.size()]);
    }
}
