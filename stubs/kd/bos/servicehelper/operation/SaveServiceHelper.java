// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.servicehelper.operation;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    private static long lastId;

    /** Stores the bills, giving an id to each that has none; a bill whose billno another bill of the entity holds fails. */
    public static synchronized OperationResult saveOperate(String number, DynamicObject[] bills, OperateOption option) {
        OperationResult result = new OperationResult();
        Map<Object, DynamicObject> saved = BusinessDataServiceHelper.STORE.computeIfAbsent(number, n -> new LinkedHashMap<>());
        for (DynamicObject bill : bills) {
            String billNo = bill.getString("billno");
            if (!billNo.isEmpty() && saved.values().stream().anyMatch(other ->
                    billNo.equals(other.getString("billno")) && !Objects.equals(other.getPkValue(), bill.getPkValue()))) {
                result.setSuccess(false);
                result.getAllErrorOrValidateInfo().add(new OperateErrorInfo("Bill number " + billNo + " already exists in " + number + "."));
                continue;
            }
            if (bill.getPkValue() == null) {
                bill.set("id", ++lastId);
            }
            saved.put(bill.getPkValue(), bill);
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        return result;
    }
}
