/*
 * Carries a route's context, uri, flags, bundle and callback, all kept in the Builder that made
 * it. The request reads every value through that Builder, so later Builder setters change an
 * already built request, and addExtras writes into the Builder's bundle.
 */
package bili;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

public class RouteRequest {

    private Builder builder;

    public static class Builder {
        private int flags;
        private Bundle bundle;
        private Uri uri;
        private Context context;
        private UriCallback callback;
        private Object payload;
        private ConcurrentHashMap<String, Object> attributes = new ConcurrentHashMap<>();

        public Builder(Context context) {
            // Flags stay -1 until setFlags is called.
            flags = -1;
            this.context = context;
        }

        public RouteRequest build() {
            return new RouteRequest(this);
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder setCallback(UriCallback callback) {
            this.callback = callback;

            return this;
        }

        public Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }
    }

    private RouteRequest(Builder builder) {
        this.builder = builder;
    }

    public Bundle getBundle() {
        return builder.bundle;
    }

    public UriCallback getCallback() {
        return builder.callback;
    }

    public Context getContext() {
        return builder.context;
    }

    public int getFlags() {
        return builder.flags;
    }

    public Uri getUri() {
        return builder.uri;
    }

    /**
     * A null bundle is ignored; otherwise a bundle is created on first use and the entries are
     * copied in, a duplicate key taking the new value.
     */
    public void addExtras(Bundle bundle) {
        if (bundle != null) {
            if (builder.bundle == null) {
                builder.bundle = new Bundle();
            }
            builder.bundle.putAll(bundle);
        }
    }
}
