package bili;

import java.io.File;

public class FileTypeUtils {

    /**
     * The text after the last dot of the file's name ("png" for "a.b.png"); empty when the name
     * has no dot or only a leading one.
     */
    public static String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }
}
