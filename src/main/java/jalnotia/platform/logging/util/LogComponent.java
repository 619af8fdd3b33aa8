package jalnotia.platform.logging.util;

/**
 * Names the component that writes a line to a {@link Log}.
 */
public class LogComponent {
    private String name;

    public LogComponent(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
