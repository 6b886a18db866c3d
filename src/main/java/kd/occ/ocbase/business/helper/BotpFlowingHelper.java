/*
 * Records push links and stamps error messages on the bills a push generated, each through one
 * batched save. insertBotpFlowing writes one ocbase_botpflowing row per target id, taking both
 * entity numbers from the convert result, so a link can be followed from a source id to its target
 * bill, as the tests do with a query on sourcebillid. updateTargetBillStatus loads the targets by
 * id, sets errormsg on each and saves them all. Both methods return at once on a null or empty id
 * set.
 */
package kd.occ.ocbase.business.helper;

import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Push links (ocbase_botpflowing) and the error message on the bills a push generated.
 */
public class BotpFlowingHelper {
    /**
     * 保存下推关系：每张目标单一条，源单 -> 目标单
     */
    public static void insertBotpFlowing(ConvertOperationResult convertResult, Object sourceBillId, Set<Object> targetBillIds) {
        if (CollectionUtils.isEmpty(targetBillIds)) {
            return;
        }
        // The array is sized to the set and filled through a counter, because a Set has no index.
        DynamicObject[] flowings = new DynamicObject[targetBillIds.size()];
        int i = 0;
        for (Object targetBillId : targetBillIds) {
            DynamicObject flowing = BusinessDataServiceHelper.newDynamicObject("ocbase_botpflowing");
            flowing.set("sourceentity", convertResult.getSourceEntityNumber());
            flowing.set("sourcebillid", sourceBillId);
            flowing.set("targetentity", convertResult.getTargetEntityNumber());
            flowing.set("targetbillid", targetBillId);
            flowings[i++] = flowing;
        }
        // One save covers every link, so a source pushed to three targets gets three rows.
        SaveServiceHelper.saveOperate("ocbase_botpflowing", flowings, OperateOption.create());
    }

    /**
     * 更新目标单据上的错误信息，空串即清空
     */
    public static void updateTargetBillStatus(Set<Object> targetBillIds, String targetEntityNumber, String errorMessage) {
        if (CollectionUtils.isEmpty(targetBillIds)) {
            return;
        }
        // Loading goes through the entity type, so the rows come back as full bills that can be
        // saved under the same number.
        DynamicObject[] targetBills = BusinessDataServiceHelper.load(targetBillIds.toArray(),
                EntityMetadataCache.getDataEntityType(targetEntityNumber));
        for (DynamicObject targetBill : targetBills) {
            targetBill.set("errormsg", errorMessage);
        }
        SaveServiceHelper.saveOperate(targetEntityNumber, targetBills, OperateOption.create());
    }
}
