/*
 * Process-wide holder for the current user listener and token, created lazily with double-checked
 * locking. The volatile instance field makes the created object visible to all threads, while the
 * getters and setters are unsynchronized.
 */
package bili;

public class SessionHolder {
    private volatile static SessionHolder instance;

    private SceneListener user;
    private String token;

    private SessionHolder() {
    }

    public static SessionHolder getInstance() {
        if (instance == null) {
            synchronized (SessionHolder.class) {
                if (instance == null) {
                    instance = new SessionHolder();
                }
            }
        }
        return instance;
    }

    public SceneListener getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public void setUser(SceneListener user) {
        this.user = user;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
