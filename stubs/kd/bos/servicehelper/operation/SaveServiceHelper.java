// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    private static long lastId;

    /** Stores the bills, giving an id to each that has none. */
    public static synchronized OperationResult saveOperate(String number, DynamicObject[] bills, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject bill : bills) {
            if (bill.getPkValue() == null) {
                bill.set("id", ++lastId);
            }
            BusinessDataServiceHelper.STORE.computeIfAbsent(number, n -> new LinkedHashMap<>()).put(bill.getPkValue(), bill);
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        return result;
    }
}
