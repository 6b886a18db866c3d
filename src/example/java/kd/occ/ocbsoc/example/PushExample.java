/*
 * Builds sample bills through the platform's save service and feeds them to
 * DeliveryOrderPushHelper's two checks and its push-and-audit call. item saves a material, its
 * inventory info carrying the serial flag, and an item that references the material. retailBill
 * and deliveryOrder each hang that item, or its material, on one entry and save the bill. The
 * builders are public static so the tests can import them as fixtures. Bill numbers come from one
 * static counter that both builders share.
 */
package kd.occ.ocbsoc.example;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.occ.ocbsoc.business.push.DeliveryOrderPushHelper;

/**
 * Saves a few bills in the stand-in platform's in-memory store (stubs/), as the host would, then
 * runs the four jobs of the push helpers on them and prints each answer.
 */
public class PushExample {
    /**
     * Never reset and shared by both builders, so numbers keep rising across every bill built in
     * one JVM, tests included; the pre-increment makes the first bill number 1, as in RB-1 then
     * DO-2 from main.
     */
    private static int lastBillNo;

    public static void main(String[] args) {
        // The item enables serial numbers and the delivery row carries one, so this bill meets the
        // serial-number rule that the retail check applies.
        DynamicObject retailBill = retailBill(item(true), "SN-0001");
        // The mode and status codes go in as the number of new base data objects that are never
        // saved, so the check can only read them through number.
        DynamicObject deliveryOrder = deliveryOrder(item(false), "A", "F011");

        System.out.println("1. checkRetailOrderAllowPush: \"" + DeliveryOrderPushHelper.checkRetailOrderAllowPush(retailBill) + "\"");
        System.out.println("2. checkDeliveryOrderAllowPush: \""
                + DeliveryOrderPushHelper.checkDeliveryOrderAllowPush(deliveryOrder, "ocococ_deliveryorder_RD_S") + "\"");
        System.out.println("3. billAutoPushOcocBillAudit: "
                + DeliveryOrderPushHelper.billAutoPushOcocBillAudit(retailBill, "ocococ_retailbill"));
        // Step 3 saved a push link from the retail bill's id; queryOne returns the first match, or
        // null if no link was saved, and then the next line fails on link.get.
        DynamicObject link = QueryServiceHelper.queryOne("ocbase_botpflowing", "targetbillid",
                new QFilter("sourcebillid", "=", retailBill.getPkValue()).toArray());
        DynamicObject generated = BusinessDataServiceHelper.loadSingle(link.get("targetbillid"), "ocococ_deliveryorder");
        System.out.println("   generated ocococ_deliveryorder " + generated.getPkValue() + ", billstatus "
                + generated.getString("billstatus") + "; push link " + link);
        // Reuses the retail bill but names ocococ_saleorder as its entity, printing what the
        // helper answers for that entity number.
        System.out.println("4. billAutoPushOcocBillAudit: "
                + DeliveryOrderPushHelper.billAutoPushOcocBillAudit(retailBill, "ocococ_saleorder"));
    }

    /**
     * Saves with default options and returns the same object, so builders can save and return in
     * one expression; the OperationResult is not looked at.
     */
    public static DynamicObject save(String entityNumber, DynamicObject bill) {
        SaveServiceHelper.saveOperate(entityNumber, new DynamicObject[]{bill}, OperateOption.create());
        return bill;
    }

    /** A base data object with the given number, as a reference property holds it. */
    public static DynamicObject baseData(String entityNumber, String number) {
        DynamicObject baseData = BusinessDataServiceHelper.newDynamicObject(entityNumber);
        baseData.set("number", number);
        return baseData;
    }

    /** Saves a material, its inventory info and its item; returns the item. */
    public static DynamicObject item(boolean enableSerial) {
        // Each call builds a new material object numbered M-01, so materials from separate calls
        // share a number but are separate objects.
        DynamicObject material = save("bd_material", baseData("bd_material", "M-01"));
        DynamicObject inventoryInfo = BusinessDataServiceHelper.newDynamicObject("bd_materialinventoryinfo");
        // masterid ties the inventory info, and with it the serial flag, back to the material the
        // item references.
        inventoryInfo.set("masterid", material);
        inventoryInfo.set("enableserial", enableSerial);
        save("bd_materialinventoryinfo", inventoryInfo);
        DynamicObject item = BusinessDataServiceHelper.newDynamicObject("ocdbd_iteminfo");
        item.set("material", material);
        return save("ocdbd_iteminfo", item);
    }

    /** A saved online retail bill of one entry, with one undelivered delivery row. */
    public static DynamicObject retailBill(DynamicObject item, String serialNumber) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("ocococ_retailbill");
        bill.set("billno", "RB-" + ++lastBillNo);
        bill.set("srcbilltype", "L");
        // With sale option 1 the exchange check reads the entry's source as an ocpos_saleorder;
        // other options read ocpos_saleorder_return, as DeliveryOrderPushHelperTest shows.
        bill.set("saleoption", "1");
        DynamicObject entry = bill.getDynamicObjectCollection("entryentity").addNew();
        entry.set("goodsid", item);
        // An empty serial number counts as missing: the tests pass "" to build a bill that fails
        // the serial rule.
        entry.getDynamicObjectCollection("ribilldelivery").addNew().set("deliveryserialnumber", serialNumber);
        return save("ocococ_retailbill", bill);
    }

    /** A saved delivery order of one entry, with no serial number. */
    public static DynamicObject deliveryOrder(DynamicObject item, String distributionMode, String deliveryStatus) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("ocococ_deliveryorder");
        bill.set("billno", "DO-" + ++lastBillNo);
        bill.set("distributionmode", baseData("ocdbd_distributionmode", distributionMode));
        bill.set("deliveryallstatus", baseData("ocococ_deliverystatus", deliveryStatus));
        // Delivery order entries reference the material itself, not the item wrapped around it.
        bill.getDynamicObjectCollection("entryentity").addNew().set("material", item.getDynamicObject("material"));
        return save("ocococ_deliveryorder", bill);
    }
}
