/*
 * Exercises AutoPushHelper.autoPushBill, which pushes a saved source bill by id to a target entity
 * and runs the named operation on the bills it generated. Fixtures come from PushExample's
 * builders. generatedFrom follows the ocbase_botpflowing link from the source id to a generated
 * bill and checks the link's target entity. The cases cover submit and audit through billstatus, a
 * failing save of sales outbound bills, a source id with no bill, and an operation that is neither
 * submit nor audit.
 */
package kd.occ.ocbsoc.business.push;

import static kd.occ.ocbsoc.example.PushExample.deliveryOrder;
import static kd.occ.ocbsoc.example.PushExample.item;
import static kd.occ.ocbsoc.example.PushExample.retailBill;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

class AutoPushHelperTest {
    static DynamicObject generatedFrom(DynamicObject source, String targetEntityNumber) {
        // Only the first link found is used, so a test that pushes once per source bill is what
        // makes the lookup unambiguous.
        DynamicObject link = QueryServiceHelper.queryOne("ocbase_botpflowing", "targetbillid",
                new QFilter("sourcebillid", "=", source.getPkValue()).toArray());
        assertNotNull(link, "no push link from the source bill");
        assertEquals(targetEntityNumber, link.getString("targetentity"));
        return BusinessDataServiceHelper.loadSingle(link.get("targetbillid"), targetEntityNumber);
    }

    @Test
    void submitLeavesTheGeneratedBillSubmitted() {
        DynamicObject retailBill = retailBill(item(false), "");
        OperationResult result = AutoPushHelper.autoPushBill(retailBill.getPkValue(), "ocococ_retailbill", "ocococ_deliveryorder", "submit");

        assertTrue(result.isSuccess());
        DynamicObject deliveryOrder = generatedFrom(retailBill, "ocococ_deliveryorder");
        // Status letters seen here: A is how the push leaves a bill, B follows submit and C
        // follows audit; errormsg is expected empty after a successful run.
        assertEquals("B", deliveryOrder.getString("billstatus"));
        assertEquals("", deliveryOrder.getString("errormsg"));
    }

    @Test
    void salesOutboundBillsAreSavedOneByOneThenAudited() {
        DynamicObject deliveryOrder = deliveryOrder(item(false), "A", "F010");
        OperationResult result = AutoPushHelper.autoPushBill(deliveryOrder.getPkValue(), "ocococ_deliveryorder", "im_saloutbill", "audit");

        assertTrue(result.isSuccess());
        assertEquals("C", generatedFrom(deliveryOrder, "im_saloutbill").getString("billstatus"));
    }

    @Test
    void aSalesOutboundBillThatFailsToSaveIsReported() {
        DynamicObject deliveryOrder = deliveryOrder(item(false), "A", "F010");
        AutoPushHelper.autoPushBill(deliveryOrder.getPkValue(), "ocococ_deliveryorder", "im_saloutbill", "audit");
        // The second push of the same delivery order is the one expected to fail on save; the
        // first call only sets that up, and the error must name the order's bill number.
        OperationResult result = AutoPushHelper.autoPushBill(deliveryOrder.getPkValue(), "ocococ_deliveryorder", "im_saloutbill", "audit");

        assertFalse(result.isSuccess());
        assertTrue(result.getAllErrorOrValidateInfo().get(0).getMessage().contains(deliveryOrder.getString("billno")));
    }

    @Test
    void aFailedPushCarriesThePushAndRowMessages() {
        // No bill has the id -7, so the push itself fails and nothing is saved; the single error
        // must start with the push message and also carry the row message naming the id.
        OperationResult result = AutoPushHelper.autoPushBill(-7L, "ocococ_retailbill", "ocococ_deliveryorder", "audit");

        assertFalse(result.isSuccess());
        assertEquals(1, result.getAllErrorOrValidateInfo().size());
        String message = result.getAllErrorOrValidateInfo().get(0).getMessage();
        assertTrue(message.startsWith("Push failed.") && message.contains("-7"), message);
    }

    @Test
    void anOperationThatIsNeitherSubmitNorAuditRunsNothing() {
        DynamicObject retailBill = retailBill(item(false), "");

        // For save autoPushBill returns null, yet the push has still generated and saved a target,
        // left in status A because no operation ran on it.
        assertNull(AutoPushHelper.autoPushBill(retailBill.getPkValue(), "ocococ_retailbill", "ocococ_deliveryorder", "save"));
        assertEquals("A", generatedFrom(retailBill, "ocococ_deliveryorder").getString("billstatus"));
    }
}
