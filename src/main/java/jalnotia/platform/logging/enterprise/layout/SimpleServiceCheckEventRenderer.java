/*
 * Renders ServiceCheckEvent objects for log4j as key=value pairs joined by a configurable
 * delimiter, which is a tab unless setDelimiter changes it. A null object renders as an empty
 * string, and any other object falls back to its own toString.
 */
package jalnotia.platform.logging.enterprise.layout;

import org.apache.log4j.or.ObjectRenderer;

import jalnotia.platform.logging.enterprise.ServiceCheckEvent;

public class SimpleServiceCheckEventRenderer implements ObjectRenderer {

    private String delimiter = "\t";

    public String doRender(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof ServiceCheckEvent) {
            ServiceCheckEvent event = (ServiceCheckEvent) o;
            StringBuffer buf = new StringBuffer();
            buf.append("service=").append(event.getServiceName());
            buf.append(getDelimiter());
            buf.append("status=").append(event.getStatusCode());
            buf.append(getDelimiter());
            buf.append("guid=").append(event.getGuid());
            buf.append(getDelimiter());
            buf.append("message=").append(event.getMessage());
            // The exception field is appended only when a throwable is attached, so an event
            // without one ends after "message=..." with no trailing delimiter.
            if (event.throwable() != null) {
                buf.append(getDelimiter());
                buf.append("exception=").append(event.throwable().toString());
            }
            return buf.toString();
        }
        return o.toString();
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

}
