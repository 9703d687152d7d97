/*
 * Reads an Android system property by calling SystemProperties.get(String) through reflection and
 * returns null whenever that reflective call fails.
 */
package bili;

public class SystemPropertyReader {

    public SystemPropertyReader() {
    }

    public static String getProperty(String name) {
        ReflectResult result = Reflector.forName("android.os.SystemProperties")
                .method("get", String.class)
                .invoke(name);

        return result.success ? (String) result.value : null;
    }
}
