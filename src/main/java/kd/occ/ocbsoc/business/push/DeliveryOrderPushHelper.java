/*
 * Routes source bills to the delivery-order auto push, and checks whether retail and delivery
 * bills may be pushed. The push path turns AutoPushHelper's OperationResult into a JSON object
 * with a string status of "true" or "false" and a msg field, catching any exception instead of
 * throwing it. The two check methods return a localised message that is empty when the bill may be
 * pushed. To decide, they read bill entries and query material inventory info and source or core
 * bills; the shown code only reads this data and writes none of it.
 */
package kd.occ.ocbsoc.business.push;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.occ.ocbase.common.util.DynamicObjectUtils;

public class DeliveryOrderPushHelper {
    private static final Log log = LogFactory.getLog(DeliveryOrderPushHelper.class);

    /**
     * 单据自动下推发货单并审核
     */
    public static JSONObject billAutoPushOcocBillAudit(DynamicObject dataEntity, String sourceEntityNumber) {
        JSONObject jsonObject = new JSONObject();

        // Only the retail bill entity number is handled; any other number yields status "false"
        // with a message naming that number, so callers always get both keys.
        switch (sourceEntityNumber) {
            case "ocococ_retailbill":
                jsonObject = DeliveryOrderPushHelper.billAutoPushDeliveryOrderAudit(dataEntity);
                break;
            default: {
                jsonObject.put("status", "false");
                jsonObject.put("msg",
                        String.format(ResManager.loadKDString("单据标识“%1$s”自动下推并审核功能未实现。", "DeliveryOrderPushHelper_8", "occ-ocbsoc-business", new Object[0]),
                                sourceEntityNumber));
            }
        }
        return jsonObject;
    }

    /**
     * 零售单自动下推ocococ_deliveryorder发货单并审核
     */
    public static JSONObject billAutoPushDeliveryOrderAudit(DynamicObject dataEntity) {
        JSONObject jsonResult = new JSONObject();
        // Stays false unless the push returns a non-null successful result, so a thrown exception
        // and a null result both report status "false".
        boolean isSuccessPush = false;
        //错误信息拼接
        StringBuilder errorMessage = new StringBuilder();

        try {
            // 1.零售单下推发货单
            // 零售单id
            long retailId = DynamicObjectUtils.getPkValue(dataEntity);

            // 下推
            OperationResult pushResult =
                    AutoPushHelper.autoPushBill(retailId, "ocococ_retailbill", "ocococ_deliveryorder", "audit");
            // Null means no target bill was saved; the "matches no operation" case cannot occur
            // because "audit" is always passed. The message then names the retail bill number.
            if (pushResult == null) {
                errorMessage.append(String.format(ResManager.loadKDString("零售单%1$s下推失败:null", "DeliveryOrderPushHelper_9", "occ-ocbsoc-business", new Object[0]),
                        DynamicObjectUtils.getString(dataEntity, "billno")));
            } else if (!pushResult.isSuccess()) {
                // Uses the same three-step message recipe as AutoPushHelper: validation details,
                // then the interaction prompt, then the plain message only if both were empty.
                errorMessage.append(ObjectUtils.nullSafeToString(pushResult.getAllErrorOrValidateInfo()));
                if (pushResult.getInteractionContext() != null) {
                    errorMessage.append(pushResult.getInteractionContext().getSimpleMessage());
                }
                if (errorMessage.length() == 0) {
                    errorMessage.append(pushResult.getMessage());
                }
            } else {
                isSuccessPush = true;
            }
        } catch (Exception e) {
            // Any exception becomes a message with the bill number and the exception text, so this
            // method returns normally.
            errorMessage.append(String.format(ResManager.loadKDString("零售单%1$s下推异常:%2$s", "DeliveryOrderPushHelper_10", "occ-ocbsoc-business", new Object[0]),
                    DynamicObjectUtils.getString(dataEntity, "billno"), e.getMessage()));
        }
        // The message is logged at info level on every call, including an empty one after a
        // successful push.
        log.info(errorMessage.toString());
        if (isSuccessPush) {
            jsonResult.put("status", "true");
        } else {
            jsonResult.put("status", "false");
        }
        // msg is an empty string when the push succeeded.
        jsonResult.put("msg", errorMessage.toString());
        return jsonResult;
    }

    /**
     * Returns an empty string when the retail bill may be pushed, otherwise a single message. A
     * later check overwrites an earlier one, so the exchange message wins over the serial-number
     * message when both apply.
     */
    public static String checkRetailOrderAllowPush(DynamicObject dataEntity) {
        String msg = "";
        // 序列号校验
        DynamicObjectCollection entryentity = dataEntity.getDynamicObjectCollection("entryentity");
        // With no entries, every check is skipped, including the exchange check, which reads the
        // first entry.
        if (CollectionUtils.isEmpty(entryentity)) {
            return msg;
        }
        for (DynamicObject entry : entryentity) {
            DynamicObject goodsId = DynamicObjectUtils.getDynamicObject(entry, "goodsid");
            // 查询 ocdbd_iteminfo 的商品档案
            goodsId = BusinessDataServiceHelper.loadSingle(goodsId.getPkValue(), "ocdbd_iteminfo");
            // The entry's goods reference is reloaded as a full item info record so that its
            // material reference can be read from it.
            DynamicObject material = DynamicObjectUtils.getDynamicObject(goodsId, "material");
            Object materialId = material.getPkValue();
            //查询物料的启用序列号字段
            QFilter qFilter = new QFilter("masterid", "=", materialId);
            // Inventory info is matched on the material's master id; only the first match's
            // enableserial is used, and materials with no record are skipped.
            DynamicObject[] materialInventoryInfos =
                    BusinessDataServiceHelper.load("bd_materialinventoryinfo", "enableserial", qFilter.toArray());
            if (materialInventoryInfos.length == 0) {
                continue;
            }
            // 判断物料是否启用序列号
            boolean enableSerial = materialInventoryInfos[0].getBoolean("enableserial");
            if (!enableSerial) {
                continue;
            }
            // 未发货且来源类型为L或S的发货行，需要填写序列号字段 deliveryserialnumber
            DynamicObjectCollection ribilldelivery = entry.getDynamicObjectCollection("ribilldelivery");
            if (CollectionUtils.isEmpty(ribilldelivery)) {
                continue;
            }
            for (DynamicObject delivery : ribilldelivery) {
                boolean isdelivery = delivery.getBoolean("isdelivery");
                String deliveryserialnumber = delivery.getString("deliveryserialnumber");
                // The source type is read from the bill header, so the L or S condition applies to
                // every delivery row alike.
                String srcBillType = dataEntity.getString("srcbilltype");
                boolean isFromOls = StringUtils.equals(srcBillType, "L") || StringUtils.equals(srcBillType, "S");
                // A row needs a serial number only when it is not yet delivered, its serial is
                // blank and the source is L or S; for example an undelivered row with a blank
                // serial fails on an S bill but passes on any other source type.
                if (!isdelivery && StringUtils.isEmpty(deliveryserialnumber) && isFromOls) {
                    msg = ResManager.loadKDString("请填写“序列号”。", "DeliveryOrderPushHelper_3", "occ-ocbsoc-business", new Object[0]);
                    // break ends only this entry's delivery rows; the outer loop carries on and
                    // may set the same message again.
                    break;
                }
            }
        }
        // The first entry's source bill id decides the exchange check for the whole bill; a value
        // of zero or less skips it.
        long sourcebillid = entryentity.get(0).getLong("sourcebillid");
        // 零售换货: 换货类型=补差，不生成发货单
        if (sourcebillid > 0L) {
            String srcBizType = "";
            DynamicObject sourceBill;
            String saleoption = dataEntity.getString("saleoption");
            // saleoption "1" reads the sale order and its srcbiztype field; any other value reads
            // the return order, whose type field is srcbillbiztype.
            if (saleoption.equals("1")) {
                String selectFields = "sourcebillid,srcbiztype,srcchangeitemtype";
                sourceBill = BusinessDataServiceHelper.loadSingle(sourcebillid, "ocpos_saleorder", selectFields);
                srcBizType = DynamicObjectUtils.getString(sourceBill, "srcbiztype");
            } else {
                String selectFields = "sourcebillid,srcbillbiztype,srcchangeitemtype";
                sourceBill = BusinessDataServiceHelper.loadSingle(sourcebillid, "ocpos_saleorder_return", selectFields);
                srcBizType = DynamicObjectUtils.getString(sourceBill, "srcbillbiztype");
            }
            // Only business type H (case-insensitive) together with change item type "3" blocks
            // the push, replacing any serial message set above.
            if (StringUtils.equalsIgnoreCase(srcBizType, "H")) {
                String srcchangeitemtype = DynamicObjectUtils.getString(sourceBill, "srcchangeitemtype");
                if (StringUtils.equals(srcchangeitemtype, "3")) {
                    msg = ResManager.loadKDString("零售换货：换货类型=补差，不生成发货单。", "DeliveryOrderPushHelper_4", "occ-ocbsoc-business",
                            new Object[0]);
                }
            }

        }
        return msg;
    }

    /**
     * 校验是否允许下推
     * 1.标准零售发货单发货状态为暂停发货时不允许下推
     * 2.配送方式不是E、F时，若物料启用序列号则需要填写序列号
     * 3.核心单据为初始化单据时不允许下推
     */
    public static String checkDeliveryOrderAllowPush(DynamicObject dataEntity, String billtypenumber) {
        // Unlike the retail check, messages accumulate here, so a bill can report several reasons
        // joined with no separator, including one serial message per entry that lacks a serial.
        StringBuilder sbMsg = new StringBuilder();

        //发货状态等于“暂停发货”不允许下推
        DynamicObject deliveryallstatus = dataEntity.getDynamicObject("deliveryallstatus");
        if (deliveryallstatus != null) {
            String deliverystatusnumber = deliveryallstatus.getString("number");//发货状态编码

            // Only the RD_S bill type with status F011 is blocked; other bill types ignore the
            // delivery status.
            if (StringUtils.equals(billtypenumber, "ocococ_deliveryorder_RD_S")
                    && StringUtils.equals(deliverystatusnumber, "F011")) {
                sbMsg.append(ResManager.loadKDString("标准零售发货单： 发货状态 = 暂停发货，不生成销售出库单。",
                        "DeliveryOrderPushHelper_5", "occ-ocbsoc-business", new Object[0]));
            }
        }


        //配送方式不是E、F时,若物料启用序列号需要填写序列号
        DynamicObjectCollection entryentity = dataEntity.getDynamicObjectCollection("entryentity");
        DynamicObject distributionmode = dataEntity.getDynamicObject("distributionmode");//配送方式
        if (distributionmode != null) {
            String distributionmodeNumber = distributionmode.getString("number");//配送方式编码
            // Entries are checked only when a distribution mode is set and it is neither E nor F;
            // with no mode, the serial check is skipped entirely.
            if (!StringUtils.equals(distributionmodeNumber, "E") && !StringUtils.equals(distributionmodeNumber, "F") && !CollectionUtils.isEmpty(entryentity)) {
                for (DynamicObject entry : entryentity) {
                    DynamicObject material = DynamicObjectUtils.getDynamicObject(entry, "material");
                    //判断物料是否启用序列号
                    QFilter qFilter = new QFilter("masterid", "=", DynamicObjectUtils.getPkValue(material));
                    DynamicObject[] materialInventoryInfos =
                            BusinessDataServiceHelper.load("bd_materialinventoryinfo", "enableserial", qFilter.toArray());
                    // As in the retail check, only the first inventory record counts, and a
                    // material with no record needs no serial.
                    if (materialInventoryInfos.length == 0 || !materialInventoryInfos[0].getBoolean("enableserial")) {
                        continue;
                    }
                    String deliveryserialnumber = entry.getString("deliveryserialnumber");//发货单序列号
                    if (StringUtils.isEmpty(deliveryserialnumber)) {
                        sbMsg.append(ResManager.loadKDString("请填写“序列号”。", "DeliveryOrderPushHelper_6", "occ-ocbsoc-business", new Object[0]));
                    }
                }
            }
        }

        //核心单据为初始化单据时,不生成下游
        if (!CollectionUtils.isEmpty(entryentity)) {
            // Only the first entry's core bill is checked; both its id and entity name must be
            // present before that entity is queried for isinitbill.
            long coreBillId = DynamicObjectUtils.getLong(entryentity.get(0), "corebillid");
            String coreBillEntity = DynamicObjectUtils.getString(entryentity.get(0), "corebillentity");
            if (coreBillId > 0L && StringUtils.isNotEmpty(coreBillEntity)) {
                QFilter qFilter = new QFilter("id", "=", coreBillId);
                DynamicObject saleOrder = QueryServiceHelper.queryOne(coreBillEntity, "isinitbill", qFilter.toArray());
                boolean isInitBill = DynamicObjectUtils.getBoolean(saleOrder, "isinitbill");
                if (isInitBill) { //初始化单据
                    sbMsg.append(ResManager.loadKDString("初始化单据，不生成销售出库单。", "DeliveryOrderPushHelper_7", "occ-ocbsoc-business", new Object[0]));
                }
            }
        }

        // An empty string means the delivery bill may be pushed.
        return sbMsg.toString();
    }
}
