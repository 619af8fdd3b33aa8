package jalnotia.platform.logging.enterprise.servicestates.castor;

/**
 * Castor bean of one monitored service: its name and how many OK
 * notifications are sent after it recovers.
 */
public class Service {
    private String name;

    private int okNotificationCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOkNotificationCount() {
        return okNotificationCount;
    }

    public void setOkNotificationCount(int okNotificationCount) {
        this.okNotificationCount = okNotificationCount;
    }
}
