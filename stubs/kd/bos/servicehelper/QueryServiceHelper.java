// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObject queryOne(String number, String fields, QFilter[] filters) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(number, fields, filters);
        return bills.length == 0 ? null : bills[0];
    }
}
