package bili;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * The context that the comment database opens through: its database files lie in the app's
 * database directory, which is created when it is missing.
 */
public class DbContextWrapper extends ContextWrapper {
    public DbContextWrapper(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File file = super.getDatabasePath(name);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file;
    }
}
