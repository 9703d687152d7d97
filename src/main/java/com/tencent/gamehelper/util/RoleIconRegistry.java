package com.tencent.gamehelper.util;

import com.tencent.gamehelper.nz.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The job and rank icons of the role cards, by key: the game's prefix plus the job or rank number
 * ("bns3", "nz1"). Each icon is the drawable of that name; a key with no such drawable has no
 * entry, and the cards fall back to their default icon.
 */
public final class RoleIconRegistry {

    public static final Map<String, Integer> JOB_ICONS = new HashMap<String, Integer>() {
        @Override
        public Integer get(Object key) {
            if (key == null) {
                return null;
            }
            if (!containsKey(key)) {
                put(key.toString(), drawableNamed(key.toString()));
            }
            return super.get(key);
        }
    };

    private static Integer drawableNamed(String name) {
        try {
            return R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            return null;
        }
    }

    private RoleIconRegistry() {
    }
}
