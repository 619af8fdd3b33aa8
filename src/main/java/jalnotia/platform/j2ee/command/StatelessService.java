package jalnotia.platform.j2ee.command;

/**
 * Provides a common "tagging" interface for all stateless services.
 */
public interface StatelessService {
}
