/*
 * Looks up a declared method or field by class name, makes it accessible and invokes or reads it;
 * static members pass null as the target object.
 */
package com.tencent.hawk.bridge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection helpers; failures are thrown to the caller. */
public class RefInvoke {
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args)
            throws Exception {
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones,
        // and types must match the declared parameter types exactly.
        Method method = Class.forName(className).getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        return method.invoke(null, args);
    }

    public static Object getFieldObject(String className, Object obj, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    public static Object getStaticFieldObject(String className, String fieldName) throws Exception {
        return getFieldObject(className, null, fieldName);
    }
}
