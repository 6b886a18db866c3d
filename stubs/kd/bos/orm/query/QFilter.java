// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

/** A filter on one property; the stand-in knows only "=". A reference property matches by its id. */
public class QFilter {
    private final String property;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject bill) {
        Object actual = bill.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        return String.valueOf(actual).equals(String.valueOf(value));
    }
}
