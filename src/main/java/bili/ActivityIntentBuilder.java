package bili;

import android.content.Context;
import android.net.Uri;

/**
 * Builds the uri of one of the app's own routes, "cfpage://route?key=value", which Router opens
 * (the routes are registered in RouteRegistry and its siblings).
 */
public class ActivityIntentBuilder extends RouteUriBuilder {
    public static final String SCHEME = "cfpage";

    public ActivityIntentBuilder(Context context) {
        super(SCHEME);
    }

    public ActivityIntentBuilder target(String route) {
        setAuthority(route);
        return this;
    }

    public ActivityIntentBuilder setTarget(String route) {
        return target(route);
    }

    public ActivityIntentBuilder withKey(String route) {
        return target(route);
    }

    public ActivityIntentBuilder route(String route) {
        return target(route);
    }

    public ActivityIntentBuilder path(String route) {
        return target(route);
    }

    public ActivityIntentBuilder putExtra(String key, int value) {
        appendInt(key, value);
        return this;
    }

    public ActivityIntentBuilder putExtra(String key, long value) {
        appendLong(key, value);
        return this;
    }

    public ActivityIntentBuilder putExtra(String key, boolean value) {
        appendBoolean(key, value);
        return this;
    }

    public ActivityIntentBuilder putExtra(String key, String value) {
        appendString(key, value);
        return this;
    }

    public ActivityIntentBuilder putParam(String key, int value) {
        return putExtra(key, value);
    }

    public ActivityIntentBuilder putParam(String key, String value) {
        return putExtra(key, value);
    }

    public Uri buildUri() {
        return build();
    }
}
