// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** The stand-in's database: saved bills by entity number, then by id. */
    public static final Map<String, Map<Object, DynamicObject>> STORE = new LinkedHashMap<>();

    public static DynamicObject newDynamicObject(String number) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(number));
    }

    public static DynamicObject loadSingle(Object pk, String number) {
        return STORE.getOrDefault(number, Collections.emptyMap()).get(pk);
    }

    /**
     * This stub ignores the field list and returns the whole stored bill, unlike the platform,
     * which loads only the listed properties.
     */
    public static DynamicObject loadSingle(Object pk, String number, String fields) {
        return loadSingle(pk, number);
    }

    public static DynamicObject[] load(Object[] pks, MainEntityType type) {
        return Arrays.stream(pks).map(pk -> loadSingle(pk, type.getName()))
                .filter(Objects::nonNull).toArray(DynamicObject[]::new);
    }

    public static DynamicObject[] load(String number, String fields, QFilter[] filters) {
        return STORE.getOrDefault(number, Collections.emptyMap()).values().stream()
                .filter(bill -> Arrays.stream(filters).allMatch(filter -> filter.test(bill)))
                .toArray(DynamicObject[]::new);
    }

    /** Replaces each reference property of the bills with the saved bill it points at. */
    public static void loadRefence(Object[] dataEntities, MainEntityType type) {
        for (Object dataEntity : dataEntities) {
            ((DynamicObject) dataEntity).replaceAll((property, value) -> {
                if (!(value instanceof DynamicObject)) {
                    return value;
                }
                DynamicObject ref = (DynamicObject) value;
                DynamicObject saved = loadSingle(ref.getPkValue(), ref.getDataEntityType().getName());
                return saved == null ? ref : saved;
            });
        }
    }
}
