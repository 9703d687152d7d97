package bili;

import android.app.Person;
import android.content.pm.ShortcutInfo;

/**
 * Wraps the platform builder call so that callers need no direct reference to it.
 */
public final class ShortcutBuilderHelper {

    /**
     * Returns the builder that the platform call returns, so calls can be chained.
     */
    public static ShortcutInfo.Builder setPersons(
            ShortcutInfo.Builder builder, Person[] persons) {
        return builder.setPersons(persons);
    }
}
