/*
 * Builds a preferences store over the given directory when invoked. In multi-process mode the
 * store opened by BiliUtils.openKvs is wrapped in a CrossProcessPreferences along with a
 * permission name built from the package name; otherwise it is wrapped in a
 * BatchedSharedPreferences.
 */
package bili;

import android.content.Context;
import android.os.Handler;

import java.io.File;

public final class KeyValueStoreFactory extends Lambda2 implements Callback0 {
    public final Context context;
    public final boolean multiProcess;
    public final Context appContext;
    public final String name;
    public final File directory;

    @Override
    public Object invoke() {
        BatchedSharedPreferences stor;
        if (multiProcess) {
            Handler handler = ViewRefCache.handler;
            // For package a.b the permission string becomes a.b.permission.BLKV.
            StringBuilder sb = new StringBuilder();
            sb.append(this.context.getPackageName());
            sb.append(".permission.");
            sb.append("BLKV");
            // Both branches call openKvs with the same directory, the multiProcess flag and the
            // fixed arguments 0 and 2, and cast the result to KvStore.
            stor = new CrossProcessPreferences(this, sb.toString(), appContext, (KvStore) BiliUtils.openKvs(directory, multiProcess, 0, 2));
        } else {
            stor = new BatchedSharedPreferences(appContext, (KvStore) BiliUtils.openKvs(directory, multiProcess, 0, 2));
        }
        return stor;
    }

    public KeyValueStoreFactory(
            ViewRefCache owner,
            boolean multiProcess,
            Context context,
            String name,
            Context appContext,
            File directory) {
        super(0);
        this.multiProcess = multiProcess;
        this.context = context;
        this.name = name;
        this.appContext = appContext;
        this.directory = directory;
    }
}
