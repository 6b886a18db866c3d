// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;

public class OperationServiceHelper {
    /** "submit" takes a bill from status A (or none) to B, "audit" from B to C; other bills fail. */
    public static OperationResult executeOperate(String op, String number, DynamicObject[] bills, OperateOption option) {
        boolean submit = "submit".equals(op);
        OperationResult result = new OperationResult();
        for (DynamicObject bill : bills) {
            String status = bill.getString("billstatus");
            if (submit ? status.isEmpty() || "A".equals(status) : "B".equals(status)) {
                bill.set("billstatus", submit ? "B" : "C");
                SaveServiceHelper.saveOperate(number, new DynamicObject[]{bill}, option);
                result.getSuccessPkIds().add(bill.getPkValue());
            } else {
                result.setSuccess(false);
                result.getAllErrorOrValidateInfo().add(new OperateErrorInfo(
                        String.format("Bill %s is in status \"%s\" and cannot be %s.", bill.getPkValue(), status, op)));
            }
        }
        return result;
    }
}
