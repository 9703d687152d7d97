// Stand-in for the video player SDK (TVK player), which cannot be had here: marks a class of int
// constants whose names can be looked up by value, and does the look-up.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class TVKPlayerAnnotations {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface FieldStrDefine {
    }

    /** The name of clazz's static int constant holding value, or the value itself when none does. */
    public static String fieldStrDefine(Class<?> clazz, int value) {
        if (clazz != null && clazz.isAnnotationPresent(FieldStrDefine.class)) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    try {
                        field.setAccessible(true);
                        if (field.getInt(null) == value) {
                            return field.getName();
                        }
                    } catch (IllegalAccessException e) {
                        break;
                    }
                }
            }
        }
        return String.valueOf(value);
    }
}
