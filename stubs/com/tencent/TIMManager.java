// Stand-in for the legacy IM SDK's TIMManager (com.tencent), which is not available here: one
// instance per IM account, each with its IM core user (the account's files, see
// com.tencent.imcore.User).
package com.tencent;

import com.tencent.imcore.User;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMManager {
    private static final Map<String, TIMManager> instances = new ConcurrentHashMap<>();

    private final User coreUser = new User();

    private TIMManager() {
    }

    public static TIMManager getInstanceById(String identifier) {
        return instances.computeIfAbsent(identifier == null ? "" : identifier, id -> new TIMManager());
    }

    public User getCoreUser() {
        return coreUser;
    }
}
