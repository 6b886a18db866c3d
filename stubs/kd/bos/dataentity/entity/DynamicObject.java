// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.entity.MainEntityType;

/** A bill or row: a property map with its entity type. An unset property reads as "", false or 0. */
public class DynamicObject extends HashMap<String, Object> {
    private final MainEntityType dataEntityType;

    public DynamicObject(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public MainEntityType getDataEntityType() {
        return dataEntityType;
    }

    public void set(String property, Object value) {
        put(property, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String property) {
        Object value = get(property);
        return value == null ? "" : value.toString();
    }

    public boolean getBoolean(String property) {
        return Boolean.TRUE.equals(get(property));
    }

    public long getLong(String property) {
        Object value = get(property);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObject getDynamicObject(String property) {
        return (DynamicObject) get(property);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String property) {
        return (DynamicObjectCollection) computeIfAbsent(property, p -> new DynamicObjectCollection());
    }
}
