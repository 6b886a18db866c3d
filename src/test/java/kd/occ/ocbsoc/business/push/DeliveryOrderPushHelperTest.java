/*
 * Checks DeliveryOrderPushHelper's gatekeeping and its push-and-audit call against bills built by
 * PushExample. Each check returns an empty string when the bill may be pushed and otherwise the
 * user-facing message, so the tests compare whole Chinese strings. billAutoPushOcocBillAudit
 * answers with a JSON object whose status is "true" or "false" and whose msg holds the reason.
 * Tests that need a linked bill save it first and write its id onto the entry, because the helper
 * finds that bill by id.
 */
package kd.occ.ocbsoc.business.push;

import static kd.occ.ocbsoc.example.PushExample.baseData;
import static kd.occ.ocbsoc.example.PushExample.deliveryOrder;
import static kd.occ.ocbsoc.example.PushExample.item;
import static kd.occ.ocbsoc.example.PushExample.retailBill;
import static kd.occ.ocbsoc.example.PushExample.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class DeliveryOrderPushHelperTest {
    /**
     * The retail check and the delivery order check give the same serial-number message, so both
     * kinds of test share this constant.
     */
    private static final String SERIAL_MESSAGE = "请填写“序列号”。";

    @Test
    void retailBillIsPushedToAnAuditedDeliveryOrder() {
        DynamicObject retailBill = retailBill(item(true), "SN-1");
        retailBill.set("errormsg", "an earlier failure, copied by the push and cleared after the audit");
        JSONObject answer = DeliveryOrderPushHelper.billAutoPushOcocBillAudit(retailBill, "ocococ_retailbill");

        assertEquals("true", answer.getString("status"));
        assertEquals("", answer.getString("msg"));
        DynamicObject deliveryOrder = AutoPushHelperTest.generatedFrom(retailBill, "ocococ_deliveryorder");
        assertEquals("C", deliveryOrder.getString("billstatus"));
        assertEquals("", deliveryOrder.getString("errormsg"));
    }

    @Test
    void anUnsupportedSourceEntityIsNotImplemented() {
        // The bill itself would pass the retail checks, so the not-implemented answer here comes
        // from the entity number given.
        JSONObject answer = DeliveryOrderPushHelper.billAutoPushOcocBillAudit(retailBill(item(false), ""), "ocpos_saleorder");

        assertEquals("false", answer.getString("status"));
        assertEquals("单据标识“ocpos_saleorder”自动下推并审核功能未实现。", answer.getString("msg"));
    }

    @Test
    void retailBillNeedsTheSerialNumberOfASerialMaterial() {
        DynamicObject retailBill = retailBill(item(true), "");
        assertEquals(SERIAL_MESSAGE, DeliveryOrderPushHelper.checkRetailOrderAllowPush(retailBill));

        retailBill.getDynamicObjectCollection("entryentity").get(0)
                .getDynamicObjectCollection("ribilldelivery").get(0).set("deliveryserialnumber", "SN-2");
        assertEquals("", DeliveryOrderPushHelper.checkRetailOrderAllowPush(retailBill));
    }

    @Test
    void exchangeTopUpIsNotPushed() {
        String topUp = "零售换货：换货类型=补差，不生成发货单。";
        DynamicObject saleOrder = BusinessDataServiceHelper.newDynamicObject("ocpos_saleorder");
        // Sale orders hold the business type in srcbiztype as lowercase h, while the return order
        // below uses srcbillbiztype with uppercase H; with change item type 3, both give the same
        // top-up message.
        saleOrder.set("srcbiztype", "h");
        saleOrder.set("srcchangeitemtype", "3");
        DynamicObject retailBill = retailBill(item(false), "");
        DynamicObject entry = retailBill.getDynamicObjectCollection("entryentity").get(0);
        // The entry points at its source only by id, so the sale order must be saved before its id
        // can be read.
        entry.set("sourcebillid", save("ocpos_saleorder", saleOrder).getPkValue());
        assertEquals(topUp, DeliveryOrderPushHelper.checkRetailOrderAllowPush(retailBill));

        // Any other sale option reads the return order, whose business type is srcbillbiztype.
        retailBill.set("saleoption", "2");
        DynamicObject returnOrder = BusinessDataServiceHelper.newDynamicObject("ocpos_saleorder_return");
        returnOrder.set("srcbillbiztype", "H");
        returnOrder.set("srcchangeitemtype", "3");
        entry.set("sourcebillid", save("ocpos_saleorder_return", returnOrder).getPkValue());
        assertEquals(topUp, DeliveryOrderPushHelper.checkRetailOrderAllowPush(retailBill));
    }

    @Test
    void retailBillWithNoEntriesMayBePushed() {
        // A new, unsaved bill has no entries, so no entry rule can refuse it.
        assertEquals("", DeliveryOrderPushHelper.checkRetailOrderAllowPush(BusinessDataServiceHelper.newDynamicObject("ocococ_retailbill")));
    }

    @Test
    void deliveryOrderChecks() {
        // The serial requirement does not apply in every case: this E, F010, RD_S order passes
        // with a serial material and no serial number, while the A, F011, RD_B order below is
        // refused for it.
        assertEquals("", DeliveryOrderPushHelper.checkDeliveryOrderAllowPush(deliveryOrder(item(true), "E", "F010"), "ocococ_deliveryorder_RD_S"));
        assertEquals("标准零售发货单： 发货状态 = 暂停发货，不生成销售出库单。",
                DeliveryOrderPushHelper.checkDeliveryOrderAllowPush(deliveryOrder(item(false), "E", "F011"), "ocococ_deliveryorder_RD_S"));
        assertEquals(SERIAL_MESSAGE,
                DeliveryOrderPushHelper.checkDeliveryOrderAllowPush(deliveryOrder(item(true), "A", "F011"), "ocococ_deliveryorder_RD_B"));

        DynamicObject initBill = BusinessDataServiceHelper.newDynamicObject("ocpos_saleorder");
        initBill.set("isinitbill", true);
        DynamicObject deliveryOrder = deliveryOrder(item(false), "A", "F010");
        DynamicObject entry = deliveryOrder.getDynamicObjectCollection("entryentity").get(0);
        // The entry names the core bill's entity and id; the helper loads that bill, and its
        // isinitbill flag yields the initialization message.
        entry.set("corebillentity", "ocpos_saleorder");
        entry.set("corebillid", save("ocpos_saleorder", initBill).getPkValue());
        assertEquals("初始化单据，不生成销售出库单。", DeliveryOrderPushHelper.checkDeliveryOrderAllowPush(deliveryOrder, "ocococ_deliveryorder_RD_S"));
    }
}
