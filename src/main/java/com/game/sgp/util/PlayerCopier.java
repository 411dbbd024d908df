// Copies the fields that two objects share (those of their closest common class) from one to the other.
package com.game.sgp.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class PlayerCopier {

    /**
     * Sets every instance field of the closest class that both objects are instances of, and of
     * its superclasses, in to from the value in from; fields only one side has are left alone.
     */
    public static void copy(Object from, Object to) throws IllegalAccessException {
        Class<?> type = from.getClass();
        while (!type.isInstance(to)) {
            type = type.getSuperclass();
        }
        for (; type != Object.class; type = type.getSuperclass()) {
            Field[] fields = type.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (Modifier.isStatic(fields[i].getModifiers())) {
                    continue;
                }
                fields[i].setAccessible(true);
                fields[i].set(to, fields[i].get(from));
            }
        }
    }
}
