// Stand-in for the legacy IM core's User (com.tencent.imcore), which is not available here (the
// core is native). There is no file server: the files of one IM account are kept in process by
// uuid; a run puts them with putFile, and applyDownloadFile answers at once with the bytes, or
// fails with 6004 for an unknown uuid.
package com.tencent.imcore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class User {
    public static final int ERR_FILE_NOT_FOUND = 6004;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public void putFile(String uuid, byte[] data) {
        files.put(uuid, data.clone());
    }

    public void applyDownloadFile(String uuid, long type, IFileCallback callback) {
        byte[] data = files.get(uuid);
        if (data == null) {
            callback.onFail(ERR_FILE_NOT_FOUND, "no file " + uuid);
        } else {
            callback.onDone(data.clone());
        }
    }
}
