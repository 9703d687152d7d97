package bili;

import org.json.JSONObject;

/**
 * The teen mode state the server keeps for the account (the youthMode object of the game
 * settings, and the reply of /user/youthreadme): whether it is on, the daily use limit in minutes,
 * the night rest period, the text of the rest dialog and the page to reset a forgotten password.
 */
public class TeenModeConfig {
    private static final int DEFAULT_LIMIT_MINUTES = 60;

    private boolean open;
    /** The minutes of use a day before the rest dialog. */
    public int timeLimit = DEFAULT_LIMIT_MINUTES;
    /** When the app rests at night, e.g. "22:00-06:00". */
    public String restPeriod = "";
    /** The text of the rest dialog; empty for the built-in one. */
    public String tipMessage;
    private String forgetPasswordUrl;

    /** The config in json; an off config with the default limit for null. */
    public static TeenModeConfig fromJson(JSONObject json) {
        TeenModeConfig config = new TeenModeConfig();
        if (json == null) {
            return config;
        }
        config.open = json.optInt("isOpen", 0) == 1;
        int limit = json.optInt("timeLimit", DEFAULT_LIMIT_MINUTES);
        config.timeLimit = limit > 0 ? limit : DEFAULT_LIMIT_MINUTES;
        config.restPeriod = json.optString("restPeriod", "");
        config.tipMessage = json.optString("tipMessage", "");
        String url = json.optString("forgetPasswordUrl", "");
        config.forgetPasswordUrl = url.isEmpty() ? null : url;
        return config;
    }

    public boolean isEnabled() {
        return open;
    }

    public void setEnabled(boolean enabled) {
        open = enabled;
    }

    public int getLimitTimeMinute() {
        return timeLimit;
    }

    /** The page where a forgotten password is reset, or null when the server gave none. */
    public String forgetPasswordUrl() {
        return forgetPasswordUrl;
    }

    @Override
    public String toString() {
        return "TeenModeConfig{open=" + open + ", timeLimit=" + timeLimit + ", restPeriod='" + restPeriod + "'}";
    }
}
