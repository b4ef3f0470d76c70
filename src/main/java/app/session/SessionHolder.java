package app.session;

// Haelt die aktuelle Session statisch, damit sie nicht ueberall
// durchgereicht werden muss.

public class SessionHolder {

    private static Session instance;

    /**
     * Returns null until setInstance has run. Each later call replaces the previous session.
     */
    public static Session getInstance() {
        return instance;
    }

    public static void setInstance(Session session) {
        instance = session;
    }
}
