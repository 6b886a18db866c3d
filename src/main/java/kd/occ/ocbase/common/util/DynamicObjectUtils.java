/*
 * Each method checks only the object for null and then delegates to the matching DynamicObject
 * getter, so a missing property on a present object reads as that getter decides.
 */
package kd.occ.ocbase.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Null-safe reads of a DynamicObject: a null object or value gives 0, false, "" or null.
 */
public class DynamicObjectUtils {
    public static long getPkValue(DynamicObject dataEntity) {
        Object pkValue = dataEntity == null ? null : dataEntity.getPkValue();
        // A key that is not a Number also gives 0, so a String id cannot be told from a null
        // object; a Long 42 gives 42.
        return pkValue instanceof Number ? ((Number) pkValue).longValue() : 0L;
    }

    public static String getString(DynamicObject dataEntity, String property) {
        // A present object whose value is null also gives "", not null.
        String value = dataEntity == null ? null : dataEntity.getString(property);
        return value == null ? "" : value;
    }

    public static long getLong(DynamicObject dataEntity, String property) {
        return dataEntity == null ? 0L : dataEntity.getLong(property);
    }

    public static boolean getBoolean(DynamicObject dataEntity, String property) {
        return dataEntity != null && dataEntity.getBoolean(property);
    }

    public static DynamicObject getDynamicObject(DynamicObject dataEntity, String property) {
        return dataEntity == null ? null : dataEntity.getDynamicObject(property);
    }
}
