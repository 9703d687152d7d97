/*
 * Abstract base for plugins that hold a required Android Context. Subclasses supply the name,
 * version and enabled state, and toString combines them into one bracketed description.
 */
package bili;

import android.content.Context;

/**
 * Base class for plugins. The context is never null.
 *
 */
public abstract class BasePlugin {

    protected final Context	context;

    protected BasePlugin(Context context) {
        // A null context fails fast here, so subclasses can use the field without checking it.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context;
    }

    public abstract String getName();

    public abstract String getVersion();

    public abstract boolean isEnabled();

    @Override
    public String toString() {
    	return "[class=" + getClass().getName() + ", name=" + getName() + ", version=" + getVersion() + ", enabled=" + isEnabled() + "]";
    }

}
