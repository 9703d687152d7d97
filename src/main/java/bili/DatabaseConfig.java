package bili;

/**
 * How BibleEntityManagerFactory opens a database: its name, version, whether it is encrypted and
 * with which key, and the listener told of version changes. Made by DatabaseConfig.Builder.
 */
public class DatabaseConfig {

    /**
     * The name of a database whose config does not give one.
     */
    public static final String DEFAULT_NAME = "bible_entity";

    private String name = DEFAULT_NAME;

    private String version;

    private boolean encrypted;

    private String key;

    private EntityManager.UpdateListener listener;

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getKey() {
        return key;
    }

    public EntityManager.UpdateListener getListener() {
        return listener;
    }

    public void setListener(EntityManager.UpdateListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final DatabaseConfig config = new DatabaseConfig();

        public Builder setEncrypted(boolean encrypted) {
            config.encrypted = encrypted;
            return this;
        }

        public Builder setKey(String key) {
            config.key = key;
            return this;
        }

        public Builder setVersion(String version) {
            config.version = version;
            return this;
        }

        public DatabaseConfig build() {
            return config;
        }
    }
}
