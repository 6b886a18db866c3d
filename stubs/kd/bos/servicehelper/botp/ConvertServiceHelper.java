// Stand-in for the host platform (kd.bos.*), which no registry serves: see README.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.botp.runtime.SourceRowReport;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class ConvertServiceHelper {
    /** Builds, unsaved, one target bill for each selected source bill, copying all its properties but its id. */
    public static ConvertOperationResult push(PushArgs args) {
        List<DynamicObject> targets = new ArrayList<>();
        ConvertOperationResult result = new ConvertOperationResult(args, targets);
        for (ListSelectedRow row : args.getSelectedRows()) {
            DynamicObject source = BusinessDataServiceHelper.loadSingle(row.getPrimaryKeyValue(), args.getSourceEntityNumber());
            if (source == null) {
                result.setSuccess(false);
                result.setMessage("Push failed. ");
                SourceRowReport rowReport = new SourceRowReport();
                rowReport.getFailMessages().add("No " + args.getSourceEntityNumber() + " has the id " + row.getPrimaryKeyValue() + ".");
                SourceBillReport billReport = new SourceBillReport();
                billReport.getLinkEntityRowReports().add(rowReport);
                result.getBillReports().add(billReport);
                continue;
            }
            DynamicObject target = BusinessDataServiceHelper.newDynamicObject(args.getTargetEntityNumber());
            // The platform fills a target only through the field mappings of the conversion rule
            // between the two entities. This stub copies the raw map instead, so even properties
            // the target entity lacks are carried over.
            target.putAll(source);
            target.remove("id");
            target.set("billstatus", "A");
            targets.add(target);
        }
        return result;
    }

    public static ConvertOperationResult pushAndSave(PushArgs args) {
        ConvertOperationResult result = push(args);
        if (result.isSuccess()) {
            List<DynamicObject> targets = result.loadTargetDataObjects((bills, type) -> { }, null);
            OperationResult saved = SaveServiceHelper.saveOperate(args.getTargetEntityNumber(),
                    targets.toArray(new DynamicObject[0]), OperateOption.create());
            result.getTargetBillIds().addAll(saved.getSuccessPkIds());
            if (!saved.isSuccess()) {
                result.setSuccess(false);
                result.setMessage(saved.getAllErrorOrValidateInfo().toString());
            }
        }
        return result;
    }
}
