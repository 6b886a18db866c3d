// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(null);
        add(row);
        return row;
    }
}
