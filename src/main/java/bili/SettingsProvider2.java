/*
 * Abstract source of ThemeOptions and TrackerFactory. DefaultSettings calls Creator.create() when
 * constructed and returns each type's DEFAULT constant.
 */
package bili;

public abstract class SettingsProvider2 {
    public abstract ThemeOptions getTheme();

    public abstract TrackerFactory getLocale();

    public final static class DefaultSettings extends SettingsProvider2{
        public DefaultSettings(){
            Creator.create();
        }

        @Override
        public ThemeOptions getTheme() {
            return ThemeOptions.DEFAULT;
        }

        @Override
        public TrackerFactory getLocale() {
            return TrackerFactory.DEFAULT;
        }
    }
}
